package server;

/** The server stand-in's endpoints for the parts mall: banners, categories, goods, reviews (issue 10). */
public class Mall {

	public static void register() {
	}
}

package server;

/** The server stand-in's endpoints for warranty items and claims (issue 12). */
public class Warranty {

	public static void register() {
	}
}

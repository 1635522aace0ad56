package server;

/** The server stand-in's endpoints for the home dashboard's weather and the update check (issue 14). */
public class Home {

	public static void register() {
	}
}

package server;

/** The server stand-in's endpoints for rescue requests and their reviews (issue 8). */
public class Rescue {

	public static void register() {
	}
}

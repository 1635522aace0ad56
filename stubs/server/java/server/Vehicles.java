package server;

/** The server stand-in's endpoints for the user's vehicles (issue 9). */
public class Vehicles {

	public static void register() {
	}
}

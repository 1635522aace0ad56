package server;

/** The server stand-in's endpoints for service stations and their reviews (issues 8 and 13). */
public class Stations {

	public static void register() {
	}
}

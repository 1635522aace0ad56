package server;

/** The server stand-in's endpoints for log in, profile and delivery address (issues 5 and 7). */
public class Account {

	public static void register() {
	}
}

package server;

/** The server stand-in's endpoints for the knowledge base (issue 4). */
public class Knowledge {

	public static void register() {
	}
}

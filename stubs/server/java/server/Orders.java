package server;

/** The server stand-in's endpoints for orders and the points mall (issue 11). */
public class Orders {

	public static void register() {
	}
}

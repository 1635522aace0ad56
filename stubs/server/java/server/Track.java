package server;

/** The server stand-in's endpoints for the recorded track: upload and download (issues 8 and 9). */
public class Track {

	public static void register() {
	}
}

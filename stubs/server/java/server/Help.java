package server;

/** The server stand-in's endpoints for help, feedback, faults, hotline, messages and referrals (issue 6). */
public class Help {

	public static void register() {
	}
}

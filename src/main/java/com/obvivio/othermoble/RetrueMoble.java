package com.obvivio.othermoble;

/**
 * The server's answer {status, message, data}, read with Gson (HttpListener): the same as
 * com.obvivio.modular.mine.model.RetrueMoble, whose fields Gson fills here too.
 */
public class RetrueMoble extends com.obvivio.modular.mine.model.RetrueMoble {
}

package serveur;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Tests du serveur par une vraie socket, lancé comme le fait Main
 */
class ServeurTest {

	private static int port;

	@BeforeAll
	static void lancer() throws IOException {
		port = portLibre();
		Main.main(new String[] { String.valueOf(port) });
	}

	static int portLibre() throws IOException {
		try (ServerSocket ss = new ServerSocket(0)) {
			return ss.getLocalPort();
		}
	}

	/** Envoie la requête telle quelle et rend la réponse entière */
	static String get(String path) throws IOException {
		try (Socket s = new Socket("localhost", port)) {
			s.getOutputStream().write(("GET " + path + " HTTP/1.0\r\nHost: localhost\r\n\r\n").getBytes(StandardCharsets.UTF_8));
			return new String(s.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	static String corps(String reponse) {
		return reponse.substring(reponse.indexOf("\n\n") + 2);
	}

	@Test
	void echoRendLesArguments() throws IOException {
		String reponse = get("/echo?a=1&b");
		assertTrue(reponse.startsWith("HTTP/1.0 200 "), reponse);
		assertEquals("{a=1, b=}", corps(reponse));
		assertEquals("{}", corps(get("/echo")));
	}

	@Test
	void cheminInconnuRend404() throws IOException {
		assertTrue(get("/nothing.html").startsWith("HTTP/1.0 404 "));
	}
}

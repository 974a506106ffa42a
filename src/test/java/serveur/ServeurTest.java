/*
 * Starts the real server once through Main on a free port, then tests it over raw sockets. It
 * covers the echo service, whole text and binary files, 404 for unknown, directory and outside
 * paths, a refused duplicate port, and closing on stop. Responses are decoded as ISO-8859-1, so
 * each byte becomes one character and lengths match byte counts.
 */
package serveur;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.ConnectException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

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

	/**
	 * Binding port 0 lets the system choose a free port, which is released on close so the server
	 * can bind it right after.
	 */
	static int portLibre() throws IOException {
		try (ServerSocket ss = new ServerSocket(0)) {
			return ss.getLocalPort();
		}
	}

	/** Envoie la requête telle quelle et rend la réponse entière, un caractère par octet */
	static String get(String path) throws IOException {
		try (Socket s = new Socket("localhost", port)) {
			s.getOutputStream().write(("GET " + path + " HTTP/1.0\r\nHost: localhost\r\n\r\n").getBytes(StandardCharsets.UTF_8));
			return new String(s.getInputStream().readAllBytes(), StandardCharsets.ISO_8859_1);
		}
	}

	static String corps(String reponse) {
		// Headers end with a bare blank line, so the body starts two characters after the first
		// "\n\n".
		return reponse.substring(reponse.indexOf("\n\n") + 2);
	}

	@Test
	void echoRendLesArguments() throws IOException {
		String reponse = get("/echo?a=1&b");
		assertTrue(reponse.startsWith("HTTP/1.0 200 "), reponse);
		assertEquals("{a=1, b=}", corps(reponse));
		assertEquals("{}", corps(get("/echo")));
		// The é is sent as two UTF-8 bytes, so "{é=}" has 4 characters but 5 bytes.
		assertTrue(get("/echo?é").contains("Content-Length: 5\n"), "longueur en octets de {é=}");
	}

	@Test
	void fichierServiEntier() throws IOException {
		byte[] attendu = Files.readAllBytes(Path.of("index.html"));
		for (String path : new String[] { "/", "/index.html" }) {
			String reponse = get(path);
			assertTrue(reponse.startsWith("HTTP/1.0 200 "), path);
			assertTrue(reponse.contains("Content-Type: text\n"), path);
			assertTrue(reponse.contains("Content-Length: " + attendu.length + "\n"), path);
			assertEquals(new String(attendu, StandardCharsets.ISO_8859_1), corps(reponse), path);
		}
		// All 256 byte values are used to check that no byte is changed by a charset on the way
		// back.
		byte[] octets = new byte[256];
		for (int i = 0; i < octets.length; i++) octets[i] = (byte) i;
		Files.write(Path.of("target/octets.bin"), octets);
		assertEquals(new String(octets, StandardCharsets.ISO_8859_1), corps(get("/target/octets.bin")), "un fichier binaire");
	}

	@Test
	void cheminInconnuRend404() throws IOException {
		assertTrue(get("/nothing.html").startsWith("HTTP/1.0 404 "));
		assertTrue(get("/src").startsWith("HTTP/1.0 404 "), "un dossier");
	}

	@Test
	void cheminHorsDeLaRacineRend404(@TempDir Path dossier) throws IOException {
		Path dehors = Files.writeString(dossier.resolve("dehors.txt"), "dehors");
		String path = "/" + Path.of("").toAbsolutePath().relativize(dehors);
		// Relativizing the temporary file against the working directory has to climb out with
		// "..", so the request targets a file outside the served root.
		assertTrue(path.startsWith("/../"), path);
		assertTrue(get(path).startsWith("HTTP/1.0 404 "), path);
	}

	@Test
	void portDejaPrisRefuse() {
		// The port is already bound by the server started in lancer, so a second Serveur on it
		// must fail.
		assertThrows(UncheckedIOException.class, () -> new Serveur(port));
	}

	@Test
	void stopServerFermeLePort() throws IOException, InterruptedException {
		int autre = portLibre();
		Serveur serveur = new Serveur(autre);
		serveur.start();
		serveur.stopServer();
		// l'accept en cours garde la socket jusqu'à son retour
		serveur.join(1000);
		assertThrows(ConnectException.class, () -> new Socket("localhost", autre).close());
	}
}

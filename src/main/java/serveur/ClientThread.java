/*
 * Handles one accepted connection: it takes the path from the request line, skips the headers up
 * to the blank line, and answers with a service when the path without its query is in the index,
 * or with a file otherwise. When the message cannot be filled, it writes a 404 instead. The socket
 * is closed in every case.
 */
package serveur;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import message.FileMessage;
import message.Message;
import message.ServiceMessage;
import services.ServiciesIndex;

/**
 * Le Thread qui répond à une connexion cliente
 */
public class ClientThread extends Thread {

	private ServiciesIndex index;

	private Socket socket;

	/**
	 * @param index l'index des services
	 * @param socket la connexion du client
	 */
	public ClientThread(ServiciesIndex index, Socket socket) {
		this.index = index;
		this.socket = socket;
	}

	/**
	 * Lit la requête ("GET /chemin HTTP/1.x" puis les en-têtes jusqu'à la ligne vide), y répond
	 * par un service ou par un fichier, puis ferme la connexion
	 */
	@Override
	public void run() {
		try (Socket s = socket) {
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
			// The path is the second space-separated token, so "GET /echo?a=1 HTTP/1.0" gives
			// "/echo?a=1".
			String path = in.readLine().split(" ")[1];
			String line;
			while ((line = in.readLine()) != null && !line.isEmpty());
			// Only the part before "?" is looked up in the index, but the service message receives
			// the full path with its query.
			Message message = index.containsKey(path.split("\\?")[0])
					? new ServiceMessage(path, index) : new FileMessage(path);
			String reponse = message.fillMessage() ? message.toString() : "HTTP/1.0 404 Not Found\n\n";
			// Le corps porte déjà ses octets, un caractère chacun
			s.getOutputStream().write(reponse.getBytes(StandardCharsets.ISO_8859_1));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}

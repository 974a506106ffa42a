package serveur;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.ServerSocket;
import java.net.Socket;

import services.ServiciesIndex;

/**
 * Le Serveur "Thread"
 */
public class Serveur extends Thread {
	
	private ServerSocket ss;

	private int port;

	/**
	 * Volatile so that a stopServer call from another thread is seen by the loop.
	 */
	private volatile boolean run;

	private ServiciesIndex index;

	public Serveur(int port) {
		this.port = port;
		run = true;
		try {
			ss = new ServerSocket(this.port);
		} catch (IOException e) {
			// Sans socket d'écoute (port déjà pris...), le serveur n'est ni annoncé ni créé
			throw new UncheckedIOException(e);
		}
		System.err.println("Serveur lancé sur le port : "+port);
		index = new ServiciesIndex();
	}
	
	@Override
	public void run() {

		// stopServer ferme la socket : l'accept en attente lève une exception et la boucle
		// s'arrête sur le drapeau.
		while (run) {

			Socket clientSocket = null;
			try {
				clientSocket = ss.accept();
				ClientThread ct = new ClientThread(index, clientSocket);
				ct.start();

			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		try {
			ss.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void stopServer() {
		run = false;
		try {
			ss.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public ServiciesIndex getIndex() {
		return index;
	}
}

package serveur;

import java.io.IOException;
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
			e.printStackTrace();
		}
		System.err.println("Serveur lancé sur le port : "+port);
		index = new ServiciesIndex();
	}
	
	@Override
	public void run() {

		// The flag is only checked between connections, so stopping takes effect once the next
		// accept returns.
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
	}

	public ServiciesIndex getIndex() {
		return index;
	}
}

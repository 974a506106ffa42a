/*
 * Starts a Serveur on the port given as the first argument, or 8080, after registering the echo
 * service in its index.
 */
package serveur;

/**
 * Lance le serveur sur le port donné (8080 par défaut) avec le service d'écho "/echo"
 */
public class Main {

	public static void main(String[] args) {
		Serveur serveur = new Serveur(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		// L'écho répond par les arguments reçus : "/echo?a=1&b" donne {a=1, b=}
		serveur.getIndex().put("/echo", arguments -> new StringBuffer(arguments.toString()));
		serveur.start();
	}
}

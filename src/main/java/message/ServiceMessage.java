package message;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import services.Service;
import services.ServiciesIndex;

/**
 * Un message de type "service"
 */
public class ServiceMessage extends Message {

    private Service service;
    private Map<String, String> args;

    /**
     * Constructeur du message
     * 
     * @param request la requête
     * @param index l'index des services
     */
	public ServiceMessage(String request, ServiciesIndex index) {
		super("text");
		// Text before the first "?" names the service, and text up to a second "?" holds the
		// arguments: "/t?a=1&b" gives {a=1, b=""}.
		String[] splitRequest = request.split("\\?");
		service = (index.containsKey(splitRequest[0])) ? index.get(splitRequest[0]) : null;
        args = new HashMap<>();
		if (splitRequest.length > 1) {
            String[] splitArgs = splitRequest[1].split("&");
            for (String arg : splitArgs) {
                String[] splitArg = arg.split("=");
                // A repeated key keeps its last value, and "a=1=2" keeps "1".
                args.put(splitArg[0], splitArg.length > 1 ? splitArg[1] : "");
            }
        }
	}

    /**
     * Rempli le contenu
     * 
     * @return vrai si le service existe, faux sinon
     */
	@Override
	public boolean fillMessage() {
		if(service == null) return false;
		// La réponse est gardée en octets UTF-8, un caractère chacun, comme le corps d'un fichier
		msg.append(new String(service.getAnswer(args).toString().getBytes(StandardCharsets.UTF_8), StandardCharsets.ISO_8859_1));
		size = msg.length();
		code = 200;
		return true;
	}

}

package message;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;

import javax.activation.MimetypesFileTypeMap;

/**
 * Un message de type fichier
 */
public class FileMessage extends Message {

    private  String path;
    private File f;
    private static final File root = new File(".");

    /**
     * Constructeur du message
     *
     * @param path chemin du fichier
     */
    public FileMessage(String path) {
        // "/" désigne index.html, dont le type est pris dès l'appel à super
        super(searchType(path.equals("/") ? "/index.html" : path));
        this.path = path;
        if (path.equals("/")) this.path = "/index.html";
    }

    /**
     * Retourne le type du fichier
     *
     * @param path chemin du fichier
     * @return type du fichier
     */
    private static String searchType(String path) {
        File file = new File(path);
        MimetypesFileTypeMap mftm = new MimetypesFileTypeMap();
        // Only the major type is kept, so "text/html" gives "text".
        return mftm.getContentType(file).split("/")[0];
    }


    /**
     * Initialise le contenu du message
     * @return true si le fichier existe, false sinon
     */
    @Override
    public boolean fillMessage() {
        if (!isCorrectPath()) return false;
        // Chaque octet du fichier devient un caractère (ISO-8859-1), que la réponse récrit tel quel
        try (FileInputStream in = new FileInputStream(f)) {
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                msg.append(new String(buffer, 0, read, StandardCharsets.ISO_8859_1));
            }
        } catch (IOException e) {
            // Un fichier lu en partie n'est pas servi
            e.printStackTrace();
            return false;
        }
        size = msg.length();
        code = 200;
        return true;
    }

    /**
     * Vérifie que le chemin spécifié est présent dans la racine et qu'il n'a pas été altéré
     * @return vrai si le chemin désigne un fichier existant de la racine, faux sinon
     */
    private boolean isCorrectPath() {
        f = new File(root, path);
        try {
            // normalisation pour refuser les chemins remontant hors de la racine ("..")
            Path filePath = f.getAbsoluteFile().toPath().normalize();
            Path rootPath = root.getAbsoluteFile().toPath().normalize();
            // Path.startsWith compares whole name elements, so a sibling folder whose name merely
            // begins like the root is refused.
            if (!filePath.startsWith(rootPath)) return false;
        } catch (InvalidPathException e) {
            return false;
        }
        return (f.exists() && !f.isDirectory());
    }

}

package services;

import java.util.Map;

/**
 * Interface définissant un service
 */
public interface Service {

    /**
     * Args come from the query string, and a key without a value maps to "".
     */
    public StringBuffer getAnswer(Map<String, String> args);

}

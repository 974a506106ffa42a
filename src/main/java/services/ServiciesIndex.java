package services;

import java.util.HashMap;

/**
 * Gestion de liste des services
 */
public class ServiciesIndex extends HashMap<String, Service>  {

}

/*
 * Builds a map of overrides from key=value arguments, passes it to
 * PropsAlfrescoAfirma.getCustomInstance, and then prints six settings. Each setting is shown with
 * its getter's value next to what getProperty returns for the same key.
 */
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.BasicConfigurator;

import tgs.custodia.alfresco.configuration.PropsAlfrescoAfirma;

/**
 * <b>Ejemplo</b>
 * Sobrescribe los ajustes con los pares clave=valor recibidos como argumentos e imprime algunos,
 * cada uno junto al valor del fichero.
 */
public class Ejemplo {

	public static void main(String[] args) {
		BasicConfigurator.configure();
		Map<String,String> propiedades = new HashMap<String,String>();
		for (String argumento : args) {
			// The limit of 2 keeps any later '=' in the value, so "a=b=c" gives key "a" and value
			// "b=c". An argument with no '=' gives a one-element array, and its key is stored with
			// a null value.
			String[] par = argumento.split("=", 2);
			propiedades.put(par[0], par.length > 1 ? par[1] : null);
		}
		PropsAlfrescoAfirma props = PropsAlfrescoAfirma.getCustomInstance(propiedades);
		String[][] ajustes = {
			{"alfrescoafirma.endpoint", props.getEndpoint()},
			{"alfrescoafirma.ftp", props.getFtp()},
			{"alfrescoafirma.puerto", props.getPuerto()},
			{"alfrescoafirma.modosubida", props.getModoSubida()},
			{"alfrescoafirma.entorno", props.getEntorno()},
			{"custodia.identificadorSistema", props.getIdentificadorSistema()},
		};
		for (String[] ajuste : ajustes) {
			// Printing getProperty beside the getter shows where an override replaced the file's
			// value for that key.
			System.out.println(ajuste[0] + " = " + ajuste[1] + " (fichero: " + props.getProperty(ajuste[0]) + ")");
		}
	}
}

package tgs.custodia.alfresco.configuration;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;

/**
 * Holds the connection and path settings read from the "alfrescoAfirma" bundle in one shared
 * instance. Every value is kept as the String read, and an absent key leaves its field null.
 */
public class PropsAlfrescoAfirma {
	
	/** Variables privadas de la instancia. */
	private Properties props = null;
	
	/**
	 * Created on the first call to getInstance or getCustomInstance and never replaced afterwards,
	 * so an override applied by any caller is seen by all of them.
	 */
	private static PropsAlfrescoAfirma instance = null;
	
	/** Logger de errores. */
	private static Logger logger = Logger.getLogger(PropsAlfrescoAfirma.class);
		
	/** Url del endpoint al servicio web de Alfresco */
	private String endpoint;

	/** Url para el acceso al Almacen con el protocolo FTP. */
	private String ftp;

	/** Puerto para el acceso al Almacen con el protocolo FTP. */
	private String puerto;

	/** Modo de acceso al Almacen con el protocolo FTP. */
	private String modoFtp;

	/** Tipo de transferencia del protocolo FTP. */
	private String tipoFtp;

	/** Codificacion para los datos de control del protocolo FTP. */
	private String encodingControlFtp;

	/** Nombre del entorno de trabajo. */
	private String entorno;

	/** Modo de subida de ficheros. */
	private String modoSubida;

	/** Orden de los metodos de subida. */
	private String ordenModoSubida;

	/** Indica si se debe comprobar la existencia de los elementos. */
	private String comprobarExistenciaElementos;

	/** Indica si se debe comprobar la existencia de las rutas. */
	private String comprobarExistenciaRutas;

	/** Nombre del almacen. */
	private String nombreAlmacen;

	/** Ruta base. */
	private String rutaBase;

	/** Ruta donde cuelga "Afirma". */
	private String rutaAfirma;

	/** Nombre de la ruta de Afirma. */
	private String nombreRutaAfirma;

	/** Ruta donde cuelgan las aplicaciones. */
	private String rutaAplicaciones;

	/** Nombre de la ruta de las aplicaciones. */
	private String nombreRutaAplicaciones;

	/** Nombre de la ruta de los documentos. */
	private String nombreRutaDocumentos;

	/** Nombre de la ruta de las firmas. */
	private String nombreRutaFirmas;

	/** Ruta donde cuelgan los firmantes. */
	private String rutaFirmantes;

	/** Nombre de la ruta de los firmantes. */
	private String nombreRutaFirmantes;

	/** Codificacion que se va a utilizar. */
	private String encoding;

	/** Clase del conector de sesion. */
	private String claseConectorSesion;

	/** Clase del conector de management. */
	private String claseConectorManagement;

	/** Identificador del sistema*/
	private String identificadorSistema;
	/** Raiz en disco para almacenar los ficheros */
	private String rutaRaizDisco;
	
	/**
	 * Constructor privado de la clase.
	 */
	private PropsAlfrescoAfirma() {
		props = new Properties();
		// ResourceBundle.getBundle throws MissingResourceException instead of returning null when
		// no "alfrescoAfirma" bundle can be found. The catch below then receives it, props stays
		// empty and every field stays null.
		try {
			//1.Comprobar que el recurso de propiedades existe
			ResourceBundle rb = ResourceBundle.getBundle("alfrescoAfirma");
			if(rb != null){
				// getKeys also returns keys inherited from parent bundles, so a locale-specific
				// file for the default locale can add to or replace the base values.
				Enumeration<String> keys = rb.getKeys();
				while(keys.hasMoreElements()){
					String key = keys.nextElement();
					String value = rb.getString(key);
					props.put(key,value);
				}
			}
			else
			{
				//2.Si no hay recurso se carga normalmente
				props.load(PropsAlfrescoAfirma.class.getResourceAsStream("/alfrescoAfirma.properties"));
			}
			// Runs only once props is complete; if loading throws, this step is skipped and no
			// field is set.
			inicializacion(props);

		} catch (Exception e) {
			// The exception is only logged and never rethrown, so construction always succeeds.
			// getInstance caches the object either way, so a failed load is never retried and
			// callers get null from the getters instead of an error.
			logger.error("No se puede leer el fichero de propiedades",e);
		}
	}
	
	/**
	 * Constructor privado de la clase.
	 * Permite actualizar las propiedades que vengan informadas en el mapa
	 * @param propiedades Propiedades que sobrescriben las leidas del fichero
	 */
	private PropsAlfrescoAfirma(Map<String,String> propiedades) {
		props = new Properties();
		try {
			//1.Comprobar que el recurso de propiedades existe
			ResourceBundle rb = ResourceBundle.getBundle("alfrescoAfirma");
			if(rb != null){
				Enumeration<String> keys = rb.getKeys();
				while(keys.hasMoreElements()){
					String key = keys.nextElement();
					String value = rb.getString(key);
					props.put(key,value);
				}
			}
			else
			{
				//2.Si no hay recurso se carga normalmente
				props.load(PropsAlfrescoAfirma.class.getResourceAsStream("/alfrescoAfirma.properties"));
			}
			inicializacion(props);
			// Must run after inicializacion so the map values replace the ones read from the
			// bundle. Overrides change the fields only: props, and therefore getProperty, keep the
			// bundle values. A null map throws here and is only logged by the catch.
			updateProperties(propiedades);
		} catch (Exception e) {
			logger.error("No se puede leer el fichero de propiedades",e);
		}
	}
		
	/**
	 * <b>getInstance</b>
	 * Devuelve el unico objeto de la clase, que sera instanciado la primera vez que se invoque.
	 * @return instance Instancia de la clase.
	 */
	public static synchronized PropsAlfrescoAfirma getInstance() {
		if (instance == null) {
			instance = new PropsAlfrescoAfirma();
		}
		return instance;
	}
	
	/**
	 * <b>getCustomInstance</b>
	 * Permite extender las propiedades por defecto leidas del fichero con otras recibidas en el mapa
	 * @param propiedades Listado de propiedades que sobrescriben las leidas del fichero
	 * @return instance Instancia de la clase.
	 */
	public static synchronized PropsAlfrescoAfirma getCustomInstance(Map<String,String> propiedades) {
		// The first call builds the instance with the overrides already applied. Later calls patch
		// that same shared instance, so overrides pile up across callers and are never reset to
		// the bundle values.
		if (instance == null) {
			instance = new PropsAlfrescoAfirma(propiedades);
		}else{
			// Unlike in the constructor, a null map here is not caught and the exception reaches
			// the caller.
			instance.updateProperties(propiedades);
		}
		return instance;
	}
	
	/**
	 * <b>inicializacion</b>
	 * Rellenado de las variables privadas con sus valores correspondientes.
	 * @param propiedades Objeto que contiene las constantes establecidas en el documento de configuracion.
	 */
	private void inicializacion(Properties propiedades) {
		// Keys are case-sensitive and must match updateProperties exactly.
		// "alfrescoafirma.modosubida" is all lower case, and "ordenMetodoSubida" feeds the field
		// ordenModoSubida.
		endpoint = propiedades.getProperty("alfrescoafirma.endpoint");
		ftp = propiedades.getProperty("alfrescoafirma.ftp");
		puerto = propiedades.getProperty("alfrescoafirma.puerto");
		modoFtp = propiedades.getProperty("alfrescoafirma.modoFtp");
		tipoFtp = propiedades.getProperty("alfrescoafirma.tipoFtp");
		encodingControlFtp = propiedades.getProperty("alfrescoafirma.encodingControlFtp");

		entorno = propiedades.getProperty("alfrescoafirma.entorno");
		modoSubida = propiedades.getProperty("alfrescoafirma.modosubida");
		ordenModoSubida = propiedades.getProperty("alfrescoafirma.ordenMetodoSubida");
		comprobarExistenciaRutas = propiedades.getProperty("alfrescoafirma.comprobarExistenciaRutas");
		comprobarExistenciaElementos = propiedades.getProperty("alfrescoafirma.comprobarExistenciaElementos");

		nombreAlmacen = propiedades.getProperty("alfrescoafirma.nombreAlmacen");
		rutaBase = propiedades.getProperty("alfrescoafirma.rutaBase");
		rutaAfirma = propiedades.getProperty("alfrescoafirma.rutaAfirma");
		rutaAplicaciones = propiedades.getProperty("alfrescoafirma.rutaAplicaciones");
		rutaFirmantes = propiedades.getProperty("alfrescoafirma.rutaFirmantes");

		nombreRutaAfirma = propiedades.getProperty("alfrescoafirma.nombreRutaAfirma");
		nombreRutaAplicaciones = propiedades.getProperty("alfrescoafirma.nombreRutaAplicaciones");
		nombreRutaDocumentos = propiedades.getProperty("alfrescoafirma.nombreRutaDocumentos");
		nombreRutaFirmas = propiedades.getProperty("alfrescoafirma.nombreRutaFirmas");
		nombreRutaFirmantes = propiedades.getProperty("alfrescoafirma.nombreRutaFirmantes");

		encoding = propiedades.getProperty("alfrescoafirma.encoding");
		claseConectorSesion = propiedades.getProperty("alfrescoafirma.claseConectorSesion");
		claseConectorManagement = propiedades.getProperty("alfrescoafirma.claseConectorManagement");
		// These two keys use the "custodia." prefix, not "alfrescoafirma.".
		identificadorSistema = propiedades.getProperty("custodia.identificadorSistema");

		rutaRaizDisco = propiedades.getProperty("custodia.rutaRaizDisco");	
	}
	
	
	/**
	 * <b>getIdentificadorSistema</b>
	 * Obtiene la constante identificadorSistema.
	 * @return String con el valor solicitado.
	 */
	public String getIdentificadorSistema() {
		return identificadorSistema;
	}
	
	/**
	 * <b>getPropertiesResource</b>
	 * Obtiene las propiedades
	 * @return Properties 
	 * @throws URISyntaxException Excepcion
	 * @throws FileNotFoundException Excepcion
	 * @throws IOException Excepcion
	 */
	public Properties getPropertiesResource() throws URISyntaxException, FileNotFoundException, IOException{
		// Builds a new Properties on every call straight from the bundle. It reflects neither the
		// cached props nor any override from getCustomInstance, and repeated calls reread the
		// resource each time.
		Properties constantes = new Properties();
		ResourceBundle rb = ResourceBundle.getBundle("alfrescoAfirma");
		if(rb != null)
			{
			Enumeration<String> keys = rb.getKeys();
			while(keys.hasMoreElements()){
				String key = keys.nextElement();
				String value = rb.getString(key);
				constantes.put(key,value);
				}
			}
			else
			{
				URL url = PropsAlfrescoAfirma.class.getResource("/alfrescoAfirma.properties");
				if(url==null){
					throw new URISyntaxException(null,"No se encontro el recurso /alfrescoAfirma.properties");
				}
				URI uri = new URI(url.toString());
				// new File(URI) accepts only a hierarchical "file:" URI, so a resource packed
				// inside a jar makes it throw IllegalArgumentException.
				File res = new File(uri);
				constantes.load(new FileInputStream(res));	
			}
		return constantes;
	}
	
	/**
	 * <b>updateProperties</b>
	 * Actualiza las propiedades que vengan informadas en el mapa
	 * @param propiedades Propiedades a actualizar
	 */
	private void updateProperties(Map<String,String> propiedades){
		// A key that is missing from the map, or mapped to null, leaves the current value
		// untouched, so a field can never be cleared back to null this way. Empty strings are
		// applied as they come.
		if(propiedades.get("alfrescoafirma.endpoint") !=null)endpoint = propiedades.get("alfrescoafirma.endpoint");
		if(propiedades.get("alfrescoafirma.ftp") !=null)ftp = propiedades.get("alfrescoafirma.ftp");
		if(propiedades.get("alfrescoafirma.puerto") !=null)	puerto = propiedades.get("alfrescoafirma.puerto");
		if(propiedades.get("alfrescoafirma.modoFtp") !=null)modoFtp = propiedades.get("alfrescoafirma.modoFtp");
		if(propiedades.get("alfrescoafirma.tipoFtp") !=null)tipoFtp = propiedades.get("alfrescoafirma.tipoFtp");
		if(propiedades.get("alfrescoafirma.encodingControlFtp") !=null)encodingControlFtp = propiedades.get("alfrescoafirma.encodingControlFtp");
		if(propiedades.get("alfrescoafirma.entorno") !=null)entorno = propiedades.get("alfrescoafirma.entorno");
		if(propiedades.get("alfrescoafirma.modosubida") !=null)modoSubida = propiedades.get("alfrescoafirma.modosubida");
		if(propiedades.get("alfrescoafirma.ordenMetodoSubida") !=null)ordenModoSubida = propiedades.get("alfrescoafirma.ordenMetodoSubida");
		if(propiedades.get("alfrescoafirma.comprobarExistenciaRutas") !=null)comprobarExistenciaRutas = propiedades.get("alfrescoafirma.comprobarExistenciaRutas");
		if(propiedades.get("alfrescoafirma.comprobarExistenciaElementos") !=null)comprobarExistenciaElementos = propiedades.get("alfrescoafirma.comprobarExistenciaElementos");

		if(propiedades.get("alfrescoafirma.nombreAlmacen") !=null)nombreAlmacen = propiedades.get("alfrescoafirma.nombreAlmacen");
		if(propiedades.get("alfrescoafirma.rutaBase") !=null)rutaBase = propiedades.get("alfrescoafirma.rutaBase");
		if(propiedades.get("alfrescoafirma.rutaAfirma") !=null)rutaAfirma = propiedades.get("alfrescoafirma.rutaAfirma");
		if(propiedades.get("alfrescoafirma.rutaAplicaciones") !=null)rutaAplicaciones = propiedades.get("alfrescoafirma.rutaAplicaciones");
		if(propiedades.get("alfrescoafirma.rutaFirmantes") !=null)rutaFirmantes = propiedades.get("alfrescoafirma.rutaFirmantes");

		if(propiedades.get("alfrescoafirma.nombreRutaAfirma") !=null)nombreRutaAfirma = propiedades.get("alfrescoafirma.nombreRutaAfirma");
		if(propiedades.get("alfrescoafirma.nombreRutaAplicaciones") !=null)nombreRutaAplicaciones = propiedades.get("alfrescoafirma.nombreRutaAplicaciones");
		if(propiedades.get("alfrescoafirma.nombreRutaDocumentos") !=null)nombreRutaDocumentos = propiedades.get("alfrescoafirma.nombreRutaDocumentos");
		if(propiedades.get("alfrescoafirma.nombreRutaFirmas") !=null)nombreRutaFirmas = propiedades.get("alfrescoafirma.nombreRutaFirmas");
		if(propiedades.get("alfrescoafirma.nombreRutaFirmantes") !=null)nombreRutaFirmantes = propiedades.get("alfrescoafirma.nombreRutaFirmantes");

		if(propiedades.get("alfrescoafirma.encoding") !=null)encoding = propiedades.get("alfrescoafirma.encoding");
		if(propiedades.get("alfrescoafirma.claseConectorSesion") !=null)claseConectorSesion = propiedades.get("alfrescoafirma.claseConectorSesion");
		if(propiedades.get("alfrescoafirma.claseConectorManagement") !=null)claseConectorManagement = propiedades.get("alfrescoafirma.claseConectorManagement");
		if(propiedades.get("custodia.identificadorSistema") !=null)identificadorSistema = propiedades.get("custodia.identificadorSistema");
		if(propiedades.get("custodia.rutaRaizDisco") !=null)rutaRaizDisco = propiedades.get("custodia.rutaRaizDisco");	
	}
	
	/**
	 * <b>getProperty</b>
	 * Obtiene la propiedad deseada del fichero properties.
	 * @param key : Nombre de la propiedad deseada.
	 * @return property 
	 */
	public String getProperty(String key)
	{
		// Reads only the values loaded from the bundle, so overrides passed to getCustomInstance
		// are not visible here. Returns null for an unknown key or when loading failed.
		return props.getProperty(key);
	}
	
	/**
	 * Get del atributo "ftp".
	 * @return ftp atributo
	 */
	public String getFtp() {
		return ftp;
	}
	
	
	/**
	 * Get del atributo "puerto".
	 * @return puerto atributo
	 */
	public String getPuerto() {
		// Kept as text and never checked, so callers must parse and validate the port number
		// themselves.
		return puerto;
	}
	
	/**
	 * Get del atributo "modoFtp".
	 * @return modoFtp atributo
	 */
	public String getModoFtp() {
		return modoFtp;
	}
	
	/**
	 * Get del atributo "tipoFtp".
	 * @return tipoFtp atributo
	 */
	public String getTipoFtp() {
		return tipoFtp;
	}
	
	/**
	 * Get del atributo "encodingControlFtp".
	 * @return encodingControlFtp atributo
	 */
	public String getEncodingControlFtp() {
		return encodingControlFtp;
	}
	
	/**
	 * Get del atributo "entorno".
	 * @return entorno atributo
	 */
	public String getEntorno() {
		return entorno;
	}
	
	/**
	 * Get del atributo "modoSubida".
	 * @return modoSubida atributo
	 */
	public String getModoSubida() {
		return modoSubida;
	}
	
	/**
	 * Get del atributo "ordenModoSubida".
	 * @return ordenModoSubida atributo
	 */
	public String getOrdenModoSubida() {
		return ordenModoSubida;
	}

	/**
	 * Devuelve el atributo <em>endpoint</em>.
	 * @return Valor del atributo endpoint
	 */
	public String getEndpoint() {
		return endpoint;
	}

	/**
	 * Devuelve el atributo <em>nombreAlmacen</em>.
	 * @return Valor del atributo nombreAlmacen
	 */
	public String getNombreAlmacen() {
		return nombreAlmacen;
	}

	/**
	 * Devuelve el atributo <em>nombreRutaAfirma</em>.
	 * @return Valor del atributo nombreRutaAfirma
	 */
	public String getNombreRutaAfirma() {
		return nombreRutaAfirma;
	}

	/**
	 * Devuelve el atributo <em>nombreRutaAplicaciones</em>.
	 * @return Valor del atributo nombreRutaAplicaciones
	 */
	public String getNombreRutaAplicaciones() {
		return nombreRutaAplicaciones;
	}

	/**
	 * Devuelve el atributo <em>nombreRutaFirmantes</em>.
	 * @return Valor del atributo nombreRutaFirmantes
	 */
	public String getNombreRutaFirmantes() {
		return nombreRutaFirmantes;
	}

	/**
	 * Devuelve el atributo <em>rutaAfirma</em>.
	 * @return Valor del atributo rutaAfirma
	 */
	public String getRutaAfirma() {
		return rutaAfirma;
	}

	/**
	 * Devuelve el atributo <em>rutaAplicaciones</em>.
	 * @return Valor del atributo rutaAplicaciones
	 */
	public String getRutaAplicaciones() {
		return rutaAplicaciones;
	}

	/**
	 * Devuelve el atributo <em>rutaBase</em>.
	 * @return Valor del atributo rutaBase
	 */
	public String getRutaBase() {
		return rutaBase;
	}

	/**
	 * Devuelve el atributo <em>rutaFirmantes</em>.
	 * @return Valor del atributo rutaFirmantes
	 */
	public String getRutaFirmantes() {
		return rutaFirmantes;
	}

	/**
	 * Devuelve el atributo <em>nombreRutaDocumentos</em>.
	 * @return Valor del atributo nombreRutaDocumentos
	 */
	public String getNombreRutaDocumentos() {
		return nombreRutaDocumentos;
	}

	/**
	 * Devuelve el atributo <em>nombreRutaFirmas</em>.
	 * @return Valor del atributo nombreRutaFirmas
	 */
	public String getNombreRutaFirmas() {
		return nombreRutaFirmas;
	}

	/**
	 * Devuelve el atributo <em>comprobarExistenciaElementos</em>.
	 * @return Valor del atributo comprobarExistenciaElementos
	 */
	public String getComprobarExistenciaElementos() {
		return comprobarExistenciaElementos;
	}

	/**
	 * Devuelve el atributo <em>comprobarExistenciaRutas</em>.
	 * @return Valor del atributo comprobarExistenciaRutas
	 */
	public String getComprobarExistenciaRutas() {
		return comprobarExistenciaRutas;
	}

	/**
	 * Devuelve el atributo <em>encoding</em>.
	 * @return Valor del atributo encoding
	 */
	public String getEncoding() {
		return encoding;
	}

	/**
	 * Devuelve el atributo <em>claseConectorSesion</em>.
	 * @return Valor del atributo claseConectorSesion
	 */
	public String getClaseConectorSesion() {
		return claseConectorSesion;
	}

	/**
	 * Devuelve el atributo <em>claseConectorManagement</em>.
	 * @return Valor del atributo claseConectorManagement
	 */
	public String getClaseConectorManagement() {
		return claseConectorManagement;
	}
	
	/**
	 * @return the rutaRaizDisco
	 */
	public String getRutaRaizDisco() {
		return rutaRaizDisco;
	}
}

/*
 * Tests PropsAlfrescoAfirma against alfrescoAfirma.properties, which fichero reads directly as the
 * expected values. Most tests use the shared instance from getInstance. Two tests need a shared
 * instance that has not yet been created, so claseNueva defines a separate copy of the class in
 * its own loader and calls it through reflection. That loader can also hide the properties file,
 * so the no-file case can be tested. The shared instance is changed only in entorno, modoFtp and
 * tipoFtp, which no other test reads from it.
 */
package tgs.custodia.alfresco.configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.lang.reflect.Method;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.junit.Test;

/**
 * Pruebas de PropsAlfrescoAfirma con el fichero alfrescoAfirma.properties que se distribuye.
 * La instancia compartida solo se sobrescribe en entorno, modoFtp y tipoFtp, y las demas pruebas
 * no leen esos atributos de ella, asi que el orden de las pruebas no importa.
 */
public class PropsAlfrescoAfirmaTest {

	/**
	 * <b>fichero</b>
	 * Lee el fichero distribuido sin pasar por la clase.
	 * @return Properties con sus valores.
	 * @throws Exception Excepcion
	 */
	private static Properties fichero() throws Exception {
		Properties propiedades = new Properties();
		// The leading slash makes the name absolute from the classpath root rather than relative
		// to this test's package.
		propiedades.load(PropsAlfrescoAfirmaTest.class.getResourceAsStream("/alfrescoAfirma.properties"));
		return propiedades;
	}

	/**
	 * <b>claseNueva</b>
	 * Carga otra copia de la clase, con su propia instancia compartida aun sin crear.
	 * @param conFichero Si la copia puede ver el fichero alfrescoAfirma.properties.
	 * @return Clase cargada.
	 * @throws Exception Excepcion
	 */
	private static Class<?> claseNueva(final boolean conFichero) throws Exception {
		final String nombre = PropsAlfrescoAfirma.class.getName();
		// Other names are delegated to the parent, but PropsAlfrescoAfirma itself is defined again
		// here. Its static state therefore starts empty, separate from the copy the other tests
		// share.
		ClassLoader cargador = new ClassLoader(PropsAlfrescoAfirmaTest.class.getClassLoader()) {
			@Override
			protected Class<?> loadClass(String clase, boolean resolver) throws ClassNotFoundException {
				if (!clase.equals(nombre)) {
					return super.loadClass(clase, resolver);
				}
				// A loader may define a class name only once, so a second request must return the
				// class already defined.
				Class<?> cargada = findLoadedClass(clase);
				if (cargada != null) {
					return cargada;
				}
				try {
					// The bytes are read through a file path, so the compiled class must sit in a
					// directory. A jar URL cannot become a Path, and the failure is rethrown as
					// ClassNotFoundException.
					URL url = getParent().getResource(nombre.replace('.', '/') + ".class");
					byte[] bytes = Files.readAllBytes(Paths.get(url.toURI()));
					return defineClass(clase, bytes, 0, bytes.length);
				} catch (Exception e) {
					throw new ClassNotFoundException(clase, e);
				}
			}

			@Override
			public URL getResource(String recurso) {
				// With conFichero false, any resource whose name starts with alfrescoAfirma is
				// reported as missing, while everything else resolves normally.
				return conFichero || !recurso.startsWith("alfrescoAfirma") ? super.getResource(recurso) : null;
			}
		};
		return cargador.loadClass(nombre);
	}

	@Test
	public void getInstanceCargaElFichero() throws Exception {
		PropsAlfrescoAfirma props = PropsAlfrescoAfirma.getInstance();
		Properties fichero = fichero();
		assertSame(props, PropsAlfrescoAfirma.getInstance());
		assertEquals(fichero.getProperty("alfrescoafirma.endpoint"), props.getEndpoint());
		assertEquals(fichero.getProperty("alfrescoafirma.claseConectorSesion"), props.getClaseConectorSesion());
	}

	@Test
	public void lasClavesParticularesLlenanSuAtributo() throws Exception {
		Properties fichero = fichero();
		PropsAlfrescoAfirma props = PropsAlfrescoAfirma.getInstance();
		assertEquals(fichero.getProperty("alfrescoafirma.modosubida"), props.getModoSubida());
		assertEquals(fichero.getProperty("alfrescoafirma.ordenMetodoSubida"), props.getOrdenModoSubida());
		assertEquals(fichero.getProperty("custodia.identificadorSistema"), props.getIdentificadorSistema());
		assertEquals(fichero.getProperty("custodia.rutaRaizDisco"), props.getRutaRaizDisco());
	}

	@Test
	public void getCustomInstanceCreaLaInstanciaConLasSobrescrituras() throws Exception {
		Class<?> clase = claseNueva(true);
		Properties fichero = fichero();
		Map<String,String> propiedades = new HashMap<String,String>();
		propiedades.put("alfrescoafirma.puerto", "2121");
		propiedades.put("alfrescoafirma.ftp", null);
		// Reflection is needed because the copied class is a different type from
		// PropsAlfrescoAfirma, so a cast to it would fail.
		Object props = clase.getMethod("getCustomInstance", Map.class).invoke(null, propiedades);
		// getInstance returning the same object shows that getCustomInstance set the shared
		// instance.
		assertSame(props, clase.getMethod("getInstance").invoke(null));
		assertEquals("2121", clase.getMethod("getPuerto").invoke(props));
		// A null override is expected to leave the file's value in place rather than clear it.
		assertEquals(fichero.getProperty("alfrescoafirma.ftp"), clase.getMethod("getFtp").invoke(props));
		// getProperty is expected to report the file's value even where the getter returns the
		// override.
		assertEquals(fichero.getProperty("alfrescoafirma.puerto"),
				clase.getMethod("getProperty", String.class).invoke(props, "alfrescoafirma.puerto"));
	}

	@Test
	public void lasSobrescriturasSeAcumulanEnLaInstanciaCompartida() throws Exception {
		PropsAlfrescoAfirma props = PropsAlfrescoAfirma.getInstance();
		String ftp = props.getFtp();
		Properties fichero = fichero();
		Map<String,String> primera = new HashMap<String,String>();
		primera.put("alfrescoafirma.modoFtp", "ACTIVE");
		primera.put("alfrescoafirma.ftp", null);
		primera.put("alfrescoafirma.entorno", "");
		assertSame(props, PropsAlfrescoAfirma.getCustomInstance(primera));
		Map<String,String> segunda = new HashMap<String,String>();
		segunda.put("alfrescoafirma.tipoFtp", "ASCII");
		// A second call with different keys must return the same object and keep the first call's
		// overrides.
		assertSame(props, PropsAlfrescoAfirma.getCustomInstance(segunda));

		assertEquals("ACTIVE", props.getModoFtp());
		assertEquals("ASCII", props.getTipoFtp());
		assertEquals(ftp, props.getFtp());
		// Unlike null, an empty string is expected to replace the file's value.
		assertEquals("", props.getEntorno());
		assertEquals(fichero.getProperty("alfrescoafirma.modoFtp"), props.getProperty("alfrescoafirma.modoFtp"));
		assertEquals(fichero.getProperty("alfrescoafirma.entorno"),
				props.getPropertiesResource().getProperty("alfrescoafirma.entorno"));
	}

	@Test
	public void getPropertyDevuelveElValorDelFichero() throws Exception {
		PropsAlfrescoAfirma props = PropsAlfrescoAfirma.getInstance();
		Properties fichero = fichero();
		for (String clave : fichero.stringPropertyNames()) {
			assertEquals(clave, fichero.getProperty(clave), props.getProperty(clave));
		}
		assertNull(props.getProperty("alfrescoafirma.noExiste"));
	}

	@Test
	public void getPropertiesResourceReleeElFichero() throws Exception {
		PropsAlfrescoAfirma props = PropsAlfrescoAfirma.getInstance();
		Properties leidas = props.getPropertiesResource();
		assertEquals(fichero(), leidas);
		// Each call is expected to return a new Properties object, not a cached one.
		assertNotSame(leidas, props.getPropertiesResource());
	}

	@Test
	public void sinFicheroLaInstanciaSeCreaConTodoANulo() throws Exception {
		Class<?> clase = claseNueva(false);
		Object props = clase.getMethod("getInstance").invoke(null);
		int getters = 0;
		for (Method metodo : clase.getDeclaredMethods()) {
			if (metodo.getName().startsWith("get") && metodo.getParameterTypes().length == 0
					&& metodo.getReturnType() == String.class) {
				assertNull(metodo.getName(), metodo.invoke(props));
				getters++;
			}
		}
		// The count guards against a String getter being skipped or added without the expectation
		// changing. Adding a no-argument String getter to the class means raising this number.
		assertEquals(26, getters);
		// With no file, getProperty is expected to return null too.
		assertNull(clase.getMethod("getProperty", String.class).invoke(props, "alfrescoafirma.endpoint"));
	}
}

/*
 * Each test writes a properties file into a temporary directory and points the "chmi.config"
 * system property at it. It then calls the static factory to check which provider class is built
 * or which error is raised. Because that property is shared by the whole JVM, its previous value
 * is saved before each test and restored after it.
 */
package selveria.cfmu.map.service.provider;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import selveria.cfmu.chmi.util.ConfigReader;
import selveria.cfmu.chmi.util.GroupProperties;
import selveria.cfmu.map.service.ServiceException;
import selveria.cfmu.map.service.cua.CuaServiceProvider;
import selveria.cfmu.map.service.dossier.ContainerDossierServiceProvider;
import selveria.cfmu.map.service.local.LocalServiceProvider;

/**
 * The map's server connection chosen by the host configuration (Service.createServiceProvider, the
 * first step of MapApp.init): the class named under selveria.cfmu.map.service.class is built with its
 * config group, the CUA server when none is named; a class that cannot serve is refused. The
 * configuration file is written in the test and named by "chmi.config".
 */
class ServiceProviderConfigTest {

  /**
   * Holds the configuration file written by configure, new for each test.
   */
  @TempDir
  Path fDir;
  /**
   * The value of "chmi.config" before the test, or null if it was not set.
   */
  private String fConfig;

  @BeforeEach
  void keepConfig() {
    fConfig = System.getProperty("chmi.config");
  }

  @AfterEach
  void restoreConfig() {
    // If the property was not set before, it must be cleared; setting it to null would throw.
    if (fConfig == null) {
      System.clearProperty("chmi.config");
    } else {
      System.setProperty("chmi.config", fConfig);
    }
  }

  /**
   * Each call overwrites the same file and sets the property again, so a test can change the
   * configuration between calls.
   */
  private void configure(String aText) throws Exception {
    Path file = fDir.resolve("chmi.properties");
    Files.writeString(file, aText);
    System.setProperty("chmi.config", file.toString());
  }

  @Test
  void configuredProviderIsBuiltAndTheCuaServerIsTheDefault() throws Exception {
    configure("selveria.cfmu.map.service.class=selveria.cfmu.map.service.local.LocalServiceProvider\n");
    // With the class named, that exact provider type is built.
    assertInstanceOf(LocalServiceProvider.class, Service.createServiceProvider());

    // A configuration with no service class key makes the factory fall back to the CUA provider.
    configure("other.key=1\n");
    ServiceProvider cua = Service.createServiceProvider();
    assertInstanceOf(CuaServiceProvider.class, cua);
    // One source answers the data, id and global queries of a layer.
    ServiceLayer layer = cua.createServiceLayer();
    // The CUA layer returns one source for all three roles, unlike InTestServiceLayer, whose
    // global source is null.
    assertSame(layer.getDataSource(), layer.getIDSource());
    assertSame(layer.getDataSource(), layer.getGlobalDataSource());
  }

  @Test
  void classThatCannotServeIsRefused() throws Exception {
    configure("selveria.cfmu.map.service.class=selveria.cfmu.map.service.NoSuchProvider\n");
    // A class that cannot be loaded gives a ServiceException whose message names the class.
    ServiceException missing = assertThrows(ServiceException.class, Service::createServiceProvider);
    assertTrue(missing.getMessage().contains("NoSuchProvider"), missing.getMessage());

    // A class without a constructor taking the config group.
    configure("selveria.cfmu.map.service.class=java.lang.Object\n");
    // Object loads but cannot be built from a config group, and this is also reported as a
    // ServiceException.
    assertThrows(ServiceException.class, Service::createServiceProvider);
  }

  /**
   * The dossier service as Service.createDossierServiceProvider builds it (after its access check):
   * without a configuration file, the one shipped names the plug-in's provider; a group without
   * a class is refused as ServiceException, which MapApp handles.
   */
  @Test
  void dossierServiceIsTheShippedProviderAndOneWithoutAClassIsRefused() throws Exception {
    // The file is written and then deleted, so the property names a file that does not exist; the
    // config read below then comes from the shipped configuration.
    configure("other.key=1\n");
    Files.delete(fDir.resolve("chmi.properties"));
    GroupProperties shipped = GroupProperties.buildGroup(ConfigReader.readConfig(), "selveria.cfmu.map.dossierService");
    // The shipped group names the container dossier provider.
    assertInstanceOf(ContainerDossierServiceProvider.class, new ServiceFactoryConfig(shipped).createService());

    // An empty Properties gives a group with no keys, so there is no 'class' entry.
    GroupProperties none = GroupProperties.buildGroup(new Properties(), "selveria.cfmu.map.dossierService");
    // The constructor itself throws, so no service is ever created.
    ServiceException missing = assertThrows(ServiceException.class, () -> new ServiceFactoryConfig(none));
    assertTrue(missing.getMessage().contains("'class'"), missing.getMessage());
  }
}

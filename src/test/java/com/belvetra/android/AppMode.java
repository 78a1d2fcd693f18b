package com.belvetra.android;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.internal.DefaultManifestFactory;
import org.robolectric.internal.ManifestFactory;

/**
 * Runs a test under one of the app's modes, which MyApp takes from the package name: the build packages the same
 * resources under each mode's package (build/package-res.sh) with a test_config.properties next to the mode's
 * manifest, and this runner hands Robolectric that package and manifest in place of the doctor app's.
 * <pre>
 * &#64;RunWith(AppMode.class)
 * &#64;Config(manifest = AppMode.PATIENT)
 * </pre>
 * Without such a manifest the mode named by -Dmode=patient|baier|baierdoctor is used (AppStart), else the doctor
 * app.
 */
public class AppMode extends RobolectricTestRunner {

    /** The patient app (com.belvetra.android.hospital.patient.*), launcher PatientAppStartActivity. */
    public static final String PATIENT = "modes/patient/AndroidManifest.xml";
    /** The BaiE patient app (com.belvetra.android.hospital.baier.*), launcher PatientAppStartActivity. */
    public static final String BAIER = "modes/baier/AndroidManifest.xml";
    /** The BaiE doctor app (com.belvetra.android.hospital.baier.doctor.*), launcher DoctorAppStartActivity. */
    public static final String BAIER_DOCTOR = "modes/baierdoctor/AndroidManifest.xml";

    public AppMode(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    /**
     * Replaces the manifest only for unset or modes/ manifests; any other explicit manifest keeps
     * Robolectric's own lookup.
     */
    @Override
    protected ManifestFactory getManifestFactory(Config config) {
        String manifest = config.manifest();
        String mode = System.getProperty("mode", "");
        // Only an unset manifest gives way to -Dmode, and "doctor" or an empty mode keeps the
        // default; -Dmode=patient gives modes/patient/AndroidManifest.xml.
        if (manifest.equals(Config.DEFAULT_MANIFEST_NAME) && mode.length() > 0 && !mode.equals("doctor")) {
            manifest = "modes/" + mode + "/AndroidManifest.xml";
        }
        // Any manifest outside modes/, the default included, goes to Robolectric's own lookup.
        if (!manifest.startsWith("modes/")) {
            return super.getManifestFactory(config);
        }
        // For example, modes/baier/AndroidManifest.xml is read as
        // modes/baier/test_config.properties from the test classpath.
        String file = manifest.replace("AndroidManifest.xml", "test_config.properties");
        Properties properties = new Properties();
        try (InputStream in = AppMode.class.getClassLoader().getResourceAsStream(file)) {
            // A mode without properties on the classpath fails here instead of quietly running the
            // doctor app.
            if (in == null) {
                throw new IllegalArgumentException("no such mode: " + manifest);
            }
            properties.load(in);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return new DefaultManifestFactory(properties);
    }
}

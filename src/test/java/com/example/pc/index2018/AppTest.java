package com.example.pc.index2018;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.williamtaipe.pc.index2018.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Every job of the app, started from the launcher and reached by tapping its buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    private final TimeZone savedZone = TimeZone.getDefault();
    private Application app;

    /** The model reads the clock; a zone where it is now noon keeps the sun up. */
    @Before
    public void pinNoon() {
        app = RuntimeEnvironment.getApplication();
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", 12 - utcHour)));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(savedZone);
    }

    private MainActivity start() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull(launch);
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    }

    private void gps(boolean enabled, boolean granted) {
        if (granted) {
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, enabled);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(-12.0464);
        fix.setLongitude(-77.0428);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** Taps the button and returns the intent it started, checked against the expected screen. */
    private Intent tap(Activity activity, int button, Class<?> screen) {
        activity.findViewById(button).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return started;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void startShowsTheMainScreen() {
        MainActivity main = start();
        assertEquals("", text(main, R.id.text1));
        assertTrue(main.findViewById(R.id.calcular).isShown());
    }

    @Test
    public void indiceShowsTheTruncatedIndex() {
        gps(true, true);
        MainActivity main = start();
        main.findViewById(R.id.calcular).performClick();

        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast, toast.startsWith("Indice = "));
        double index = Double.parseDouble(toast.substring(toast.lastIndexOf('=') + 1));
        assertTrue(toast, index > 0);
        assertEquals(String.valueOf((int) index), text(main, R.id.text1));
        assertEquals((int) index, main.indexValue);
    }

    @Test
    public void indiceRefusesWithoutPermissionOrGps() {
        gps(true, false);
        MainActivity main = start();
        main.findViewById(R.id.calcular).performClick();
        assertEquals("Permiso no grande", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(main, R.id.text1));

        gps(false, true);
        main.findViewById(R.id.calcular).performClick();
        assertEquals("Activar  GPS", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(main, R.id.text1));
        assertEquals(0, main.indexValue);
    }

    @Test
    public void cielosShowsFourFallingValues() {
        gps(true, true);
        Intent opened = tap(start(), R.id.cielos, cielos.class);
        assertEquals(0, opened.getIntExtra("indices", -1));
        cielos sky = Robolectric.buildActivity(cielos.class, opened).setup().get();
        sky.findViewById(R.id.indices).performClick();

        int clear = Integer.parseInt(text(sky, R.id.cielo1));
        assertTrue(clear > 1);
        int[] ids = {R.id.cielo2, R.id.cielo3, R.id.cielo4};
        int previous = clear;
        for (int id : ids) {
            int value = Integer.parseInt(text(sky, id));
            assertTrue(value <= previous);
            previous = value;
        }
        assertTrue(previous < clear);
    }

    @Test
    public void prediccionShowsElevenHours() {
        gps(true, true);
        Intent opened = tap(start(), R.id.prediccion, prediccion.class);
        prediccion forecast = Robolectric.buildActivity(prediccion.class, opened).setup().get();
        forecast.findViewById(R.id.predicciones).performClick();

        int[] ids = {R.id.txt7, R.id.txt8, R.id.txt9, R.id.txt10, R.id.txt11, R.id.txt12,
                R.id.txt13, R.id.txt14, R.id.txt15, R.id.txt16, R.id.txt17};
        for (int i = 0; i < ids.length; i++) {
            String line = text(forecast, ids[i]);
            String prefix = String.format("Hora %02d:00 --- Indice : ", i + 7);
            assertTrue(line, line.startsWith(prefix) && line.substring(prefix.length()).matches("\\d+[.,]\\d\\d"));
        }
    }

    @Test
    public void ayuditaShowsTheHelp() {
        Intent opened = tap(start(), R.id.ayudita, ayudita.class);
        ayudita help = Robolectric.buildActivity(ayudita.class, opened).setup().get();
        assertEquals(app.getString(R.string.ayuda_texto), text(help, R.id.ayuda_texto));
    }

    @Test
    public void informacionShowsTheInformation() {
        Intent opened = tap(start(), R.id.informacion, informacion.class);
        informacion info = Robolectric.buildActivity(informacion.class, opened).setup().get();
        assertTrue(text(info, R.id.informacion_texto).startsWith("El índice UV"));
    }

    @Test
    public void ubicacionShowsTheFix() {
        gps(true, true);
        Intent opened = tap(start(), R.id.ubicacion, ubicacion.class);
        ubicacion place = Robolectric.buildActivity(ubicacion.class, opened).setup().get();
        assertEquals("Latitud : -12.0464\nLongitud : -77.0428", text(place, R.id.coordenadas));
    }

    @Test
    public void salirGoesHomeAndIndexReturnsToMain() {
        MainActivity main = start();
        Activity[] screens = {
                main,
                Robolectric.buildActivity(cielos.class, tap(main, R.id.cielos, cielos.class)).setup().get(),
                Robolectric.buildActivity(prediccion.class, tap(main, R.id.prediccion, prediccion.class)).setup().get()};
        for (Activity screen : screens) {
            screen.findViewById(R.id.salir).performClick();
            Intent home = shadowOf(screen).getNextStartedActivity();
            assertEquals(Intent.ACTION_MAIN, home.getAction());
            assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
            if (screen != main) {
                tap(screen, R.id.index, MainActivity.class);
            }
        }
    }
}

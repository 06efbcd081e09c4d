/*
 * Drives the app end to end under Robolectric. Each test launches MainActivity through the
 * package's launcher intent, taps a button, checks the intent that tap started, and builds the
 * target screen from that intent. A shadowed LocationManager supplies a fixed GPS fix and the
 * permission. The default time zone is moved so the local hour is noon in every test, and it is
 * put back afterward. Expected index values come from model, a separate copy of the clear-sky
 * computation evaluated at the same day, hour, latitude and ozone, so screens are checked against
 * numbers and not just formats.
 */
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
import android.os.Looper;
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

    /**
     * Captured when each test instance is made, before pinNoon changes the default, so restoreZone
     * can put the JVM-wide default zone back for the tests that follow.
     */
    private final TimeZone savedZone = TimeZone.getDefault();
    private Application app;

    /** The model reads the clock; a zone where it is now noon keeps the sun up. */
    @Before
    public void pinNoon() {
        app = RuntimeEnvironment.getApplication();
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // Offsets the zone by noon minus the UTC hour: at 03 UTC this gives GMT+9 and at 15 UTC it
        // gives GMT-3. %+d always writes the sign the zone ID needs. Both model and currentHour
        // then read 12, unless the UTC hour rolls over during a test.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", 12 - utcHour)));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(savedZone);
    }

    private MainActivity start() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull(launch);
        // Fails early if the launcher entry stops pointing at MainActivity; setup then takes the
        // activity through create, start and resume so its views can be clicked.
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    }

    private void gps(boolean enabled, boolean granted) {
        // Defaults to the latitude that ubicacionShowsTheFix expects to see printed.
        gps(enabled, granted, -12.0464);
    }

    private void gps(boolean enabled, boolean granted, double latitude) {
        // Permission is only ever added here, never revoked, so a later call with granted false
        // does not undo an earlier grant in the same test.
        if (granted) {
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, enabled);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(-77.0428);
        fix.setTime(System.currentTimeMillis());
        // The fix is stored as the provider's last known location, stamped with the current time,
        // so a read of getLastKnownLocation sees it without any simulated update.
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** Taps the button and returns the intent it started, checked against the expected screen. */
    private Intent tap(Activity activity, int button, Class<?> screen) {
        activity.findViewById(button).performClick();
        // Reading the next started intent also removes it from the shadow's queue, so each tap
        // checks exactly the intent that its own click produced.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return started;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Both tables are read with the loop counter i, which starts at 1, so entry 0 of each is never
     * used; i and landa move together by one entry per 0.005 step.
     */
    private static final double[] OZONE_ABSORPTION = {0, 108, 68, 38, 20, 10, 4.8, 2.7, 1.35, 0.8,
            0.38, 0.16, 0.075, 0.04, 0.019, 0.007, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    private static final double[] IRRADIANCE = {0, 162.5, 286.25, 535.0, 560.0, 527.5, 557.5, 602.51,
            705.0, 747.5, 782.5, 997.5, 906.25, 960.0, 877.5, 955.0, 1044.99, 940.0, 1125.01, 1165.0,
            1081.25, 1210.0, 931.25, 1200.0, 1033.74, 1702.49};

    /** The clear-sky index for today at the given latitude, hour and ozone column. */
    private static double model(double latitude, double hour, double ozone) {
        // gama is the day of the year turned into an angle, 0 on January 1.
        double gama = (Calendar.getInstance().get(Calendar.DAY_OF_YEAR) - 1) * (2 * Math.PI) / 365;
        double dd = 0.006918 - 0.399912 * Math.cos(gama) + 0.070257 * Math.sin(gama) - 0.006758 * Math.cos(2 * gama)
                + 0.000907 * Math.sin(2 * gama) - 0.002697 * Math.cos(3 * gama) + 0.00148 * Math.sin(3 * gama);
        double rd = 1.0011 + 0.034221 * Math.cos(gama) + 0.00128 * Math.sin(gama) + 0.000719 * Math.cos(2 * gama)
                + 0.000077 * Math.sin(2 * gama);
        double fi = Math.toRadians(latitude);
        // zr is the cosine of the angle whose degrees zd holds; the hour term turns 15 degrees per
        // hour away from 12, so at noon it is cos 0 and only latitude and dd matter.
        double zr = Math.sin(dd) * Math.sin(fi) + Math.cos(dd) * Math.cos(fi) * Math.cos(Math.toRadians(15 * (hour - 12)));
        double zd = Math.toDegrees(Math.acos(zr));
        double p = 0.9003 + 0.00325 * zd - 0.0000904914 * Math.pow(zd, 2);
        double airMass = 1 / (1 / Math.pow(93.885 - zd, 1.253) * 0.15 + zr) * 0.6373762376237624;
        double odl = 0.32045 * Math.exp(7.808231292517007) / 294;
        // odl and turbidity use only constants, so they are the same on every call.
        double turbidity = 0.0267 * odl - 0.049 - 0.00643 * (1 / Math.pow(odl, 3));
        double ozoneMass = 1.0034536891679748 / Math.pow(Math.pow(zr, 2) + 0.006907378335949764, 0.5);
        double sum = 0;
        double landa = 0.28;
        // Steps landa from 0.28 by 0.005 while it stays at or below 0.4; floating-point
        // accumulation decides whether the last step lands exactly on 0.4.
        for (int i = 1; landa <= 0.4; i++, landa += 0.005) {
            double tr = Math.exp(1 / Math.pow(landa, 4.09) * -0.008735 * airMass);
            double ta = Math.exp(-1 * turbidity * (1 / Math.pow(landa, 1.3)) * airMass);
            double to = Math.exp(OZONE_ABSORPTION[i] * -1 * ozone * ozoneMass);
            double dr = (1 - tr) * 0.5 * ta;
            double da = 1 - ta;
            double global = (IRRADIANCE[i] * rd * tr * ta * to * zr + IRRADIANCE[i] * zr * to * dr
                    + IRRADIANCE[i] * zr * to * (p * 1 * da * tr)) / (1 - 0.2 * (to * (dr + (1 - p) * 1 * da * tr)));
            // The weight is 1 up to 0.298 and then falls. At 0.30 it is 10^((298-300)*0.094) =
            // 10^-0.188, about 0.65. At 0.35 it is 10^((139-350)*0.015) = 10^-3.165, about 0.0007.
            double weight = landa <= 0.298 ? 1 : landa <= 0.328 ? Math.pow(10, (298 - 1000 * landa) * 0.094)
                    : Math.pow(10, (139 - 1000 * landa) * 0.015);
            // Each step adds a rectangle of width 0.005, and the total is scaled by 30 on return.
            sum += weight * 0.005 * global;
        }
        return sum * 30;
    }

    private static double currentHour() {
        // Whole hours only; with pinNoon in place this returns 12.
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    @Test
    public void startShowsTheMainScreen() {
        MainActivity main = start();
        // Before any tap, the index field is empty.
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
        // Parses what follows the last '=', so the full-precision value is compared, not the
        // truncated figure shown in text1.
        double index = Double.parseDouble(toast.substring(toast.lastIndexOf('=') + 1));
        double day = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        // Today's ozone column, a yearly sine of the day of year divided by 1000 into the units
        // that model takes.
        double ozone = (Math.sin((day - 177.29) * Math.PI / 176.96) * 10.63 + 239.86) / 1000;
        assertEquals(model(-12.0464, currentHour(), ozone), index, 1e-9);
        // Both the text field and indexValue hold the index cut toward zero by the int cast, so
        // 11.97 shows as 11.
        assertEquals(String.valueOf((int) index), text(main, R.id.text1));
        assertEquals((int) index, main.indexValue);

        // The GPS runs until its first fix, then stops.
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        assertEquals(1, shadowOf(manager).getLocationRequests(LocationManager.GPS_PROVIDER).size());

        // Delivering the stored fix and then idling the main looper runs the location callback,
        // and only after that is the request expected to be gone.
        shadowOf(manager).simulateLocation(manager.getLastKnownLocation(LocationManager.GPS_PROVIDER));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(manager).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
    }

    @Test
    public void indiceRefusesWithoutPermissionOrGps() {
        // Provider on but permission not granted: the permission refusal is shown and text1 stays
        // empty.
        gps(true, false);
        MainActivity main = start();
        main.findViewById(R.id.calcular).performClick();
        assertEquals("Permiso no grande", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(main, R.id.text1));

        // The same activity is reused with permission granted and the provider off, so indexValue
        // must still be 0 after both refusals.
        gps(false, true);
        main.findViewById(R.id.calcular).performClick();
        assertEquals("Activar  GPS", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(main, R.id.text1));
        assertEquals(0, main.indexValue);
    }

    @Test
    public void cielosShowsFourSkies() {
        // Just above a whole 12, the truncated values still show what the shortest wavelengths add.
        double latitude = 60;
        // Lowers latitude from 60 in 0.01 steps until the noon index reaches 12.05. At that value
        // the four skies truncate to 12, 9, 6 and 2 (12.05*0.8 = 9.64, *0.5 = 6.025, *0.2 = 2.41).
        while (model(latitude, 12, 0.243) < 12.05) {
            latitude -= 0.01;
        }
        gps(true, true, latitude);
        Intent opened = tap(start(), R.id.cielos, cielos.class);
        // The -1 default makes the assertion fail when the extra is absent, instead of passing on
        // a silent 0.
        assertEquals(0, opened.getIntExtra("indices", -1));
        cielos sky = Robolectric.buildActivity(cielos.class, opened).setup().get();
        sky.findViewById(R.id.indices).performClick();

        // Uses the fixed ozone 0.243 rather than the day curve, and currentHour, which pinNoon
        // holds at the same 12 the search used.
        double clear = model(latitude, currentHour(), 0.243);
        assertEquals(String.valueOf((int) (clear * 1)), text(sky, R.id.cielo1));
        assertEquals(String.valueOf((int) (clear * 0.8)), text(sky, R.id.cielo2));
        assertEquals(String.valueOf((int) (clear * 0.5)), text(sky, R.id.cielo3));
        assertEquals(String.valueOf((int) (clear * 0.2)), text(sky, R.id.cielo4));
    }

    @Test
    public void prediccionShowsElevenHours() {
        gps(true, true);
        Intent opened = tap(start(), R.id.prediccion, prediccion.class);
        prediccion forecast = Robolectric.buildActivity(prediccion.class, opened).setup().get();
        forecast.findViewById(R.id.predicciones).performClick();

        int[] ids = {R.id.txt7, R.id.txt8, R.id.txt9, R.id.txt10, R.id.txt11, R.id.txt12,
                R.id.txt13, R.id.txt14, R.id.txt15, R.id.txt16, R.id.txt17};
        // Entry i of ids is the line for hour i + 7, so txt12 is hour 12.
        for (int i = 0; i < ids.length; i++) {
            String line = text(forecast, ids[i]);
            String prefix = String.format("Hora %02d:00 --- Indice : ", i + 7);
            // The index must carry exactly two decimals, written with a dot or a comma because the
            // separator follows the default locale.
            assertTrue(line, line.startsWith(prefix) && line.substring(prefix.length()).matches("\\d+[.,]\\d\\d"));
        }
        // Only hour 12 is checked by value, using the default latitude and ozone 0.243, formatted
        // with the same default locale as the screen.
        assertTrue(text(forecast, R.id.txt12).endsWith(String.format(" %.2f", model(-12.0464, 12, 0.243))));
    }

    @Test
    public void ayuditaShowsTheHelp() {
        Intent opened = tap(start(), R.id.ayudita, ayudita.class);
        ayudita help = Robolectric.buildActivity(ayudita.class, opened).setup().get();
        // Compares against the string resource itself, so editing the help text needs no change
        // here.
        assertEquals(app.getString(R.string.ayuda_texto), text(help, R.id.ayuda_texto));
    }

    @Test
    public void informacionShowsTheInformation() {
        Intent opened = tap(start(), R.id.informacion, informacion.class);
        informacion info = Robolectric.buildActivity(informacion.class, opened).setup().get();
        // Only the opening words of the text are checked.
        assertTrue(text(info, R.id.informacion_texto).startsWith("El índice UV"));
    }

    @Test
    public void ubicacionShowsTheFix() {
        gps(true, true);
        Intent opened = tap(start(), R.id.ubicacion, ubicacion.class);
        ubicacion place = Robolectric.buildActivity(ubicacion.class, opened).setup().get();
        // The exact text built from the fix stored by gps; Double's string form prints -12.0464
        // and -77.0428 unchanged.
        assertEquals("Latitud : -12.0464\nLongitud : -77.0428", text(place, R.id.coordenadas));
    }

    @Test
    public void salirGoesHomeAndIndexReturnsToMain() {
        MainActivity main = start();
        // Each tap consumes its own started intent, so when salir is clicked below, the next
        // started intent is the one salir produced.
        Activity[] screens = {
                main,
                Robolectric.buildActivity(cielos.class, tap(main, R.id.cielos, cielos.class)).setup().get(),
                Robolectric.buildActivity(prediccion.class, tap(main, R.id.prediccion, prediccion.class)).setup().get()};
        for (Activity screen : screens) {
            screen.findViewById(R.id.salir).performClick();
            Intent home = shadowOf(screen).getNextStartedActivity();
            assertEquals(Intent.ACTION_MAIN, home.getAction());
            assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
            // Only the two secondary screens are also checked for their index button leading back
            // to MainActivity.
            if (screen != main) {
                tap(screen, R.id.index, MainActivity.class);
            }
        }
    }
}

/*
 * Forecasts the spectral UV index for each whole hour from 07:00 to 17:00 at the current latitude
 * and date, with ozone fixed at 0.243. predicciones wraps the per-band model used by cielos in an
 * outer loop over forecastHour. It stores each hour's sum times 30 in efrit slots 1 to 11 and
 * writes them with two decimals into the eleven TextViews bound in onCreate. If GpsLocator returns
 * no location, the views keep their text. index opens a new MainActivity, and salir shows the home
 * screen.
 */
package com.example.pc.index2018;

import android.Manifest;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.williamtaipe.pc.index2018.R;

import java.util.Calendar;

public class prediccion extends AppCompatActivity {

    /**
     * Declared out of order, but hour17Text is bound to txt17 and shows efrit[11] like the rest.
     */
    TextView hour17Text;
    TextView hour07Text;
    TextView hour08Text;
    TextView hour09Text;
    TextView hour10Text;
    TextView hour11Text;
    TextView hour12Text;
    TextView hour13Text;
    TextView hour14Text;
    TextView hour15Text;
    TextView hour16Text;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prediccion);

        // Each txtN view holds the forecast for hour N.
        hour07Text = findViewById(R.id.txt7);
        hour08Text = findViewById(R.id.txt8);
        hour09Text = findViewById(R.id.txt9);
        hour10Text = findViewById(R.id.txt10);
        hour11Text = findViewById(R.id.txt11);
        hour12Text = findViewById(R.id.txt12);
        hour13Text = findViewById(R.id.txt13);
        hour14Text = findViewById(R.id.txt14);
        hour15Text = findViewById(R.id.txt15);
        hour16Text = findViewById(R.id.txt16);
        hour17Text = findViewById(R.id.txt17);


    }

    /**
     * Starts a new MainActivity instance, whose indexValue begins at 0.
     */
    public void index (View view) {
        Intent i = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(i);
    }


    /**
     * The location gives the latitude. The hours come from forecastHour, not from the clock.
     */
    public void predicciones(View view) {
        // The permission request is asynchronous, so fetchLocation sees only what is granted at
        // this moment. Without it, fetchLocation returns null and no view changes.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 123);
        GpsLocator gpsLocator = new GpsLocator(this.getApplicationContext());
        Location location = gpsLocator.fetchLocation();
        if (location != null) {
            final double lat
                    = location.getLatitude();

            // forecastHour is the hour fed to the hour angle. Running 7 through 17 inclusive gives
            // 11 passes.
            double forecastHour = 7;

            // Counts the hours: slot 1 is 07:00 and slot 11 is 17:00.
            int fil = 1;

            // Length 12 lets slots 1 to 11 be used directly. Slot 0 stays 0 and is never shown.
            double[] efrit = new double[12];


            // The Calendar holds the time it was created with, so every hour uses the same day of
            // year.
            Calendar calendar = Calendar.getInstance();

            // Índice para cada hora de 07:00 a 17:00
            while (forecastHour <= 17) {

                // day, fi, gama, dd and rd come out the same on every pass. Only AHrad and what
                // depends on it change with forecastHour.
                double day = calendar.get(Calendar.DAY_OF_YEAR);


                // latitud obtenida del GPS en radianes
                double fi = Math.toRadians(lat);

                // Ángulo "diario" en radianes
                double gama = (day - 1) * (2 * Math.PI) / 365;

                // Declinación solar
                double dd = (0.006918 - (0.399912 * Math.cos(gama)) + (0.070257 * Math.sin(gama)) -
                        (0.006758 * Math.cos(2 * gama)) + (0.000907 * Math.sin(2 * gama)) -
                        (0.002697 * Math.cos(3 * gama)) + (0.00148 * Math.sin(3 * gama)));

                // factor de corrección por la excentricidad de la órbita terrestre

                double rd = (1.0011) + (0.034221 * Math.cos(gama)) + (0.00128 * Math.sin(gama)) +
                        (0.000719 * Math.cos(2 * gama)) + (0.000077 * Math.sin(2 * gama));


                // calculamos el angulo cenit

                // conversión del ángulo horario en grados a radianes
                double AHrad = Math.toRadians(15 * (forecastHour - 12));

                // coseno del ángulo cenit
                double Zr;
                // 07:00 and 17:00 give hour angles of -75 and +75 degrees and the same Zr. Hours
                // paired around 12:00 therefore get equal results, e.g. efrit[1] equals efrit[11].
                Zr = Math.sin(dd) * Math.sin(fi) + Math.cos(dd) * Math.cos(fi) * Math.cos(AHrad);


                //   angulo cenit en grados
                double Zd = Math.toDegrees(Math.acos(Zr));

                // fracción de dispersión de los aerosoles según el ángulo cenit

                double P0;
                double P;
                P0 = 0.9003;

                // At Zd = 60, P = 0.9003 + 0.195 - 0.3258, about 0.7695.
                P = P0 + 0.00325 * Zd - 0.0000904914 * Math.pow(Zd, 2);

                // When the sun is far enough below the horizon that Zd exceeds 93.885, Math.pow
                // returns NaN. That hour's result is then NaN.
                double ET = Math.pow(93.885 - Zd, 1.253);

                double EPCB = 0.15;
                // Masa óptica del aire corregida por la presión

                double OZAM;
                double ACM = 0.6373762376237624;
                // Evaluated left to right, this is ACM / (EPCB / ET + Zr).
                OZAM = 1 / (1 / ET * EPCB + Zr) * ACM;


                // coeficiente de turbidez de los aerosoles

                double odl = 0.32045 * Math.exp(7.808231292517007) / 294;

                // Depends on no input, so it is the same for every hour.
                double OCaux = 0.0267 * odl - 0.049 - (0.00643) * (1 / (Math.pow(odl, 3)));


                // Masa óptica del ozono

                double MAE;

                // Close to 1.0 at Zr = 1 and larger as the sun gets lower. The added constant
                // keeps it finite when Zr is 0.
                MAE = (1.0034536891679748 / Math.pow((Math.pow(Zr, 2) + 0.006907378335949764), 0.5));


                // Coeficientes de absorción del ozono por longitud de onda
                double[] coefOzono = new double[26];
                // Irradiancia extraterrestre por longitud de onda
                double[] irradiancia = new double[26];
                // The tables are rebuilt with the same values on each hourly pass. Slot 0 is never
                // read, and entries 16 to 25 being 0 make To equal 1.
                coefOzono[1] = 108.0;
                coefOzono[2] = 68.0;
                coefOzono[3] = 38.0;
                coefOzono[4] = 20.0;
                coefOzono[5] = 10.0;
                coefOzono[6] = 4.8;
                coefOzono[7] = 2.7;
                coefOzono[8] = 1.35;
                coefOzono[9] = 0.8;
                coefOzono[10] = 0.38;
                coefOzono[11] = 0.16;
                coefOzono[12] = 0.075;
                coefOzono[13] = 0.04;
                coefOzono[14] = 0.019;
                coefOzono[15] = 0.007;
                coefOzono[16] = 0.0;
                coefOzono[17] = 0.0;
                coefOzono[18] = 0.0;
                coefOzono[19] = 0.0;
                coefOzono[20] = 0.0;
                coefOzono[21] = 0.0;
                coefOzono[22] = 0.0;
                coefOzono[23] = 0.0;
                coefOzono[24] = 0.0;
                coefOzono[25] = 0.0;
                irradiancia[1] = 162.5;
                irradiancia[2] = 286.25;
                irradiancia[3] = 535.0;
                irradiancia[4] = 560.0;
                irradiancia[5] = 527.5;
                irradiancia[6] = 557.5;
                irradiancia[7] = 602.51;
                irradiancia[8] = 705.0;
                irradiancia[9] = 747.5;
                irradiancia[10] = 782.5;
                irradiancia[11] = 997.5;
                irradiancia[12] = 906.25;
                irradiancia[13] = 960.0;
                irradiancia[14] = 877.5;
                irradiancia[15] = 955.0;
                irradiancia[16] = 1044.99;
                irradiancia[17] = 940.0;
                irradiancia[18] = 1125.01;
                irradiancia[19] = 1165.0;
                irradiancia[20] = 1081.25;
                irradiancia[21] = 1210.0;
                irradiancia[22] = 931.25;
                irradiancia[23] = 1200.0;
                irradiancia[24] = 1033.74;
                irradiancia[25] = 1702.49;

                // Suma de la irradiancia ponderada por el espectro eritémico, con espesor de ozono fijo
                int pos = 1;
                // Reset for each hour, so efrit gets one hour's sum and not a running total.
                double Endem = 0;
                double landa = 0.28;
                // At most 25 passes keep pos within 1 to 25. Passes up to 0.298 carry the full
                // weight of 1.
                while (landa <= 0.4) {
                    double Tr = Math.exp(1 / Math.pow(landa, 4.09) * -0.008735 * OZAM);
                    double Ta = Math.exp(-1 * OCaux * (1 / Math.pow(landa, 1.3)) * OZAM);
                    // Ozone is fixed at 0.243, unlike the day-based value in MainActivity.
                    double To = Math.exp(coefOzono[pos] * -1 * 0.243 * MAE);
                    double directa = irradiancia[pos] * rd * Tr * Ta * To;
                    double difusaR = irradiancia[pos] * Zr * To;
                    double Dr = (1 - Tr) * 0.5 * Ta;
                    double difusaA = irradiancia[pos] * Zr * To;
                    double Da = 1 - Ta;
                    // The direct part times Zr is added to the two diffuse parts. The total is
                    // divided by 1 - 0.2·(...), which raises it as To and the scattered fractions
                    // grow.
                    double Eglobal = (directa * Zr + difusaR * Dr + difusaA * (P * 1 * Da * Tr))
                            / (1 - 0.2 * (To * (Dr + (1 - P) * 1 * Da * Tr)));
                    if (landa <= 0.298) {
                        Endem += 0.005 * Eglobal;
                    } else if (landa > 0.298 && landa <= 0.328) {
                        // At landa = 0.318 the weight is 10^-1.88, about 0.0132.
                        Endem += Math.pow(10, (298 - 1000 * landa) * 0.094) * 0.005 * Eglobal;
                    } else if (landa > 0.328 && landa <= 0.4) {
                        // At landa = 0.4 the weight is 10^-3.915, about 0.000122.
                        Endem += Math.pow(10, (139 - 1000 * landa) * 0.015) * 0.005 * Eglobal;
                    } else if (landa > 0.4) {
                        Endem += Eglobal * 0.0;
                    }
                    // pos and landa advance together so each table entry stays matched to its
                    // wavelength.
                    landa += 0.005;
                    pos++;
                }

                // Stored unrounded, unlike the int casts in MainActivity and cielos. Rounding to
                // two decimals happens only when the value is displayed.
                efrit[fil] = Endem * 30;
                // After the 17:00 pass, forecastHour becomes 18 and fil becomes 12, which ends the
                // loop.
                forecastHour += 1;
                fil += 1;
            }

            // "%.2f" rounds rather than truncates and uses the default locale, so the decimal mark
            // can be a comma.
            hour07Text.setText("Hora 07:00 --- Indice : " + String.format("%.2f", efrit[1])); //Imprimir los indices por hora
            hour08Text.setText("Hora 08:00 --- Indice : " + String.format("%.2f", efrit[2]));
            hour09Text.setText("Hora 09:00 --- Indice : " + String.format("%.2f", efrit[3]));
            hour10Text.setText("Hora 10:00 --- Indice : " + String.format("%.2f", efrit[4]));
            hour11Text.setText("Hora 11:00 --- Indice : " + String.format("%.2f", efrit[5]));
            hour12Text.setText("Hora 12:00 --- Indice : " + String.format("%.2f", efrit[6]));
            hour13Text.setText("Hora 13:00 --- Indice : " + String.format("%.2f", efrit[7]));
            hour14Text.setText("Hora 14:00 --- Indice : " + String.format("%.2f", efrit[8]));
            hour15Text.setText("Hora 15:00 --- Indice : " + String.format("%.2f", efrit[9]));
            hour16Text.setText("Hora 16:00 --- Indice : " + String.format("%.2f", efrit[10]));
            hour17Text.setText("Hora 17:00 --- Indice : " + String.format("%.2f", efrit[11]));
        }
    }

    /**
     * Brings the home screen to the front in a new task. This method does not finish the activity.
     */
    public void salir (View view){
        Intent salida = new Intent(Intent.ACTION_MAIN);
        salida.addCategory(Intent.CATEGORY_HOME);
        salida.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(salida);

    }

}

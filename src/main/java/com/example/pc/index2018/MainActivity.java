/*
 * Computes a UV index for the current latitude, local hour and day of year when indice runs.
 * GpsLocator supplies a cached location, and Calendar supplies the time. A spectral model then
 * sums weighted irradiance over up to 25 wavelength bands between 0.28 and 0.40 micrometres. The
 * result, times 30 and truncated, is kept in indexValue and shown in resultText, and cielos
 * receives it when that screen is opened. Most other handlers start another screen or bring up the
 * home screen.
 */
package com.example.pc.index2018;

import android.Manifest;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.williamtaipe.pc.index2018.R;

import java.util.Calendar;

public class MainActivity extends AppCompatActivity {

    /**
     * Stays 0 until indice gets a location in this activity instance, and is sent to cielos under
     * the key "indices".
     */
    public  int indexValue;

    TextView resultText;
    Button calcularButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // findViewById only works after setContentView. resultText is later written by indice.
        calcularButton = findViewById(R.id.calcular);
        resultText = findViewById(R.id.text1);
    }


    public void index(View view){

    }




    /**
     * Brings the home screen to the front in a new task. This method does not call finish() on the
     * activity.
     */
    public void salir (View view){
        Intent salida = new Intent(Intent.ACTION_MAIN);
        salida.addCategory(Intent.CATEGORY_HOME);
        salida.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(salida);

    }

    public void indice (View view){
        // The request is asynchronous, so fetchLocation checks whatever permission is granted
        // right now. Until the user grants it, fetchLocation returns null and this method does
        // nothing more.
        ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.ACCESS_FINE_LOCATION},123);
        GpsLocator gpsLocator = new GpsLocator(this.getApplicationContext());
        Location location = gpsLocator.fetchLocation();
        // A null location leaves resultText and indexValue unchanged. This happens when permission
        // is missing, GPS is off or there is no cached location.
        if(location!=null){
            final double lat = location.getLatitude();


            Calendar calendar = Calendar.getInstance();
            // The whole hour from 0 to 23, so the hour angle moves in 15 degree steps and minutes
            // are ignored. For example, 15 gives toRadians(45), about 0.785.
            double hour = calendar.get(Calendar.HOUR_OF_DAY);
            double day = calendar.get(Calendar.DAY_OF_YEAR);


            // Espesor de la capa de ozono estimado según el día del año

            double w = ((day - 177.29) * Math.PI / 176.96);

            // Varies over the year between (239.86 - 10.63)/1000 = 0.22923 and (239.86 + 10.63)/1000
            // = 0.25049. At day 177.29 w is 0 and ozono is 0.23986.
            double ozono = (Math.sin(w) * 10.63 + 239.86) / 1000;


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
            double AHrad = Math.toRadians(15 * (hour - 12));

            // coseno del ángulo cenit
            double Zr;
            // At latitude 0 with dd near 0 and hour 15, Zr is about cos(0.785), roughly 0.707,
            // which is a zenith angle of 45 degrees. Zr goes negative once the sun is below the
            // horizon.
            Zr = Math.sin(dd) * Math.sin(fi) + Math.cos(dd) * Math.cos(fi) * Math.cos(AHrad);


            //   angulo cenit en grados
            double Zd = Math.toDegrees(Math.acos(Zr));

            // fracción de dispersión de los aerosoles según el ángulo cenit

            double P0;
            double P;
            P0 = 0.9003;

            // Example at Zd = 30: P = 0.9003 + 0.0975 - 0.0814, about 0.9164.
            P = P0 + 0.00325 * Zd - 0.0000904914 * Math.pow(Zd, 2);

            // Math.pow of a negative base with a non-integer exponent is NaN. For Zd above 93.885,
            // ET and everything built from it are NaN.
            double ET = Math.pow(93.885 - Zd, 1.253);

            double EPCB = 0.15;
            // Masa óptica del aire corregida por la presión

            double OZAM;
            double ACM = 0.6373762376237624;
            // Because * and / bind left to right, this is ACM / (EPCB / ET + Zr). At Zd = 0, ET is
            // about 296, so OZAM is about ACM / 1.0005.
            OZAM = 1 / (1 / ET * EPCB + Zr) * ACM;


            // coeficiente de turbidez de los aerosoles

            double odl = 0.32045 * Math.exp(7.808231292517007) / 294;

            // odl uses no input, so odl and OCaux come out the same on every call.
            double OCaux = 0.0267 * odl - 0.049 - (0.00643) * (1 / (Math.pow(odl, 3)));


            // Masa óptica del ozono

            double MAE;

            // MAE grows as Zr shrinks and is about 1.0 at Zr = 1. The constant under the root
            // keeps it finite when Zr is 0.
            MAE = (1.0034536891679748 / Math.pow((Math.pow(Zr, 2) + 0.006907378335949764), 0.5));


            // Coeficientes de absorción del ozono por longitud de onda
            double[] coefOzono = new double[26];
            // Irradiancia extraterrestre por longitud de onda
            double[] irradiancia = new double[26];
            // Index 0 of both tables is never read, because the loop starts at fil = 1. Entries 16
            // to 25 are 0, which makes To exactly 1 for those bands.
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

            // Suma de la irradiancia ponderada por el espectro eritémico (longitud de onda en micras)
            int fil = 1;
            double landa = 0.28;
            double Endem = 0;
            // The step is summed in floating point, so whether a pass runs at a nominal 0.40
            // depends on rounding.
            while (landa <= 0.4) {
                double Tr = Math.exp(1 / Math.pow(landa, 4.09) * -0.008735 * OZAM);
                double Ta = Math.exp(-1 * OCaux * (1 / Math.pow(landa, 1.3)) * OZAM);
                // This uses the day-based ozono, whereas cielos and prediccion use a fixed 0.243.
                double To = Math.exp(coefOzono[fil] * -1 * ozono * MAE);
                double directa = irradiancia[fil] * rd * Tr * Ta * To;
                double difusaR = irradiancia[fil] * Zr * To;
                double Dr = (1 - Tr) * 0.5 * Ta;
                double difusaA = irradiancia[fil] * Zr * To;
                double Da = 1 - Ta;
                double Eglobal = (directa * Zr + difusaR * Dr + difusaA * (P * 1 * Da * Tr))
                        / (1 - 0.2 * (To * (Dr + (1 - P) * 1 * Da * Tr)));
                // The passes from 0.28 to 0.295 carry the full weight of 1.
                if (landa <= 0.298) {
                    Endem += Eglobal * 0.005;
                } else if (landa > 0.298 && landa <= 0.328) {
                    // The weight drops tenfold for every 1 / 0.094, about 10.6 nm, above 298 nm.
                    // At landa = 0.308 it is 10^-0.94, about 0.115.
                    Endem += Math.pow(10, (298 - 1000 * landa) * 0.094) * 0.005 * Eglobal;
                } else if (landa > 0.328 && landa <= 0.4) {
                    // At landa = 0.35 the weight is 10^-3.165, about 0.00068, so these bands add
                    // little.
                    Endem += Math.pow(10, (139 - 1000 * landa) * 0.015) * 0.005 * Eglobal;
                } else if (landa > 0.4) {
                    Endem += Eglobal * 0.0;
                }
                // fil and landa must advance together so each table entry stays matched to its
                // wavelength.
                landa += 0.005;
                fil++;
            }


            // After the loop, fil is one more than the number of bands summed.
            Toast.makeText(this.getApplicationContext(), "Indice = " + fil + "=" + Endem * 30 , Toast.LENGTH_LONG).show();

          // The int cast truncates toward zero, so 7.9 shows as 7. A NaN sum casts to 0.
          indexValue = (int)(Endem*30);
            resultText.setText(indexValue+"");
        }

    }

    public void ubicacion(View view){
        // ubicacion, informacion, prediccion and ayudita are each started with no extras.
        Intent i = new Intent(getApplicationContext(),ubicacion.class);
        startActivity(i);
    }

    public void informacion(View view){
        Intent i = new Intent(getApplicationContext(),informacion.class);
        startActivity(i);
    }

    public void prediccion(View view){
        Intent i = new Intent(getApplicationContext(),prediccion.class);
        startActivity(i);
    }

    public void ayudita(View view){
        Intent i = new Intent(getApplicationContext(),ayudita.class);
        startActivity(i);
    }
    public void cielos(View view){
        Intent i = new Intent(getApplicationContext(),cielos.class);
        // Sends 0 when indice has not yet produced a value in this instance.
        i.putExtra("indices",indexValue);
        startActivity(i);
    }

}

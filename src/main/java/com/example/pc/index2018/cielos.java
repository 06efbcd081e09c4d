/*
 * Computes the same spectral UV sum as MainActivity.indice, but with ozone fixed at 0.243 instead
 * of derived from the day of year. It shows the result at four scale factors. indices is the only
 * method that calculates anything: it requests permission, asks GpsLocator for a cached location,
 * and if one comes back, fills the four TextViews bound in onCreate. index opens a new
 * MainActivity, and salir brings up the home screen.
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

public class cielos extends AppCompatActivity {

    /**
     * indices fills these with the index times 1, 0.8, 0.5 and 0.2. They keep their layout text
     * until a location is found.
     */
    TextView cielo1Text;
    TextView cielo2Text;
    TextView cielo3Text;
    TextView cielo4Text;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cielos);

        cielo1Text = findViewById(R.id.cielo1);
        cielo2Text = findViewById(R.id.cielo2);
        cielo3Text = findViewById(R.id.cielo3);
        cielo4Text = findViewById(R.id.cielo4);

    }
    /**
     * Brings the home screen to the front in a new task without finishing this activity.
     */
    public void salir (View view){
        Intent salida = new Intent(Intent.ACTION_MAIN);
        salida.addCategory(Intent.CATEGORY_HOME);
        salida.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(salida);

    }
    public void indices (View view){
        // The request is asynchronous. fetchLocation checks the permission granted right now and
        // returns null without it, in which case nothing below runs.
        ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.ACCESS_FINE_LOCATION},123);
        GpsLocator gpsLocator = new GpsLocator(this.getApplicationContext());
        Location location = gpsLocator.fetchLocation();
        if(location!=null){
            final double lat = location.getLatitude();


            Calendar calendar = Calendar.getInstance();
            // A whole hour from 0 to 23, so minutes never affect the result.
            double hour = calendar.get(Calendar.HOUR_OF_DAY);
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
            double AHrad = Math.toRadians(15 * (hour - 12));

            // coseno del ángulo cenit
            double Zr;
            // At hour 12, AHrad is 0 and this reduces to cos(fi - dd). For example, latitude 40
            // degrees with dd about 0.4 rad gives cos(17 degrees), about 0.956.
            Zr = Math.sin(dd) * Math.sin(fi) + Math.cos(dd) * Math.cos(fi) * Math.cos(AHrad);


            //   angulo cenit en grados
            double Zd = Math.toDegrees(Math.acos(Zr));

            // fracción de dispersión de los aerosoles según el ángulo cenit

            double P0;
            double P;
            P0 = 0.9003;

            // P falls as the sun gets lower. At Zd = 30 it is about 0.9164.
            P = P0 + 0.00325 * Zd - 0.0000904914 * Math.pow(Zd, 2);

            // For Zd above 93.885 the base is negative, Math.pow returns NaN, and every later
            // value is NaN.
            double ET = Math.pow(93.885 - Zd, 1.253);

            double EPCB = 0.15;
            // Masa óptica del aire corregida por la presión

            double OZAM;
            double ACM = 0.6373762376237624;
            // Left-to-right evaluation makes this ACM / (EPCB / ET + Zr).
            OZAM = 1 / (1 / ET * EPCB + Zr) * ACM;


            // coeficiente de turbidez de los aerosoles

            double odl = 0.32045 * Math.exp(7.808231292517007) / 294;

            // No input reaches odl, so OCaux is the same on every call.
            double OCaux = 0.0267 * odl - 0.049 - (0.00643) * (1 / (Math.pow(odl, 3)));


            // Masa óptica del ozono

            double MAE;

            // About 1.0 when Zr = 1. The added constant keeps it finite when Zr is 0.
            MAE = (1.0034536891679748 / Math.pow((Math.pow(Zr, 2) + 0.006907378335949764), 0.5));


            // Coeficientes de absorción del ozono por longitud de onda
            double[] coefOzono = new double[26];
            // Irradiancia extraterrestre por longitud de onda
            double[] irradiancia = new double[26];
            // Slot 0 is never read. Entries 16 to 25 are 0, so To is 1 for those bands.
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
            int fil = 1;
            // At most 25 passes, from 0.28 to 0.40, keep fil within 1 to 25. Passes up to 0.298
            // carry the full weight of 1.
            double landa = 0.28;
            double Endem = 0;
            while (landa <= 0.4) {
                double Tr = Math.exp(1 / Math.pow(landa, 4.09) * -0.008735 * OZAM);
                double Ta = Math.exp(-1 * OCaux * (1 / Math.pow(landa, 1.3)) * OZAM);
                // Ozone is fixed at 0.243 here, so the date only enters through dd, rd and gama.
                double To = Math.exp(coefOzono[fil] * -1 * 0.243 * MAE);
                double directa = irradiancia[fil] * rd * Tr * Ta * To;
                double difusaR = irradiancia[fil] * Zr * To;
                double Dr = (1 - Tr) * 0.5 * Ta;
                double difusaA = irradiancia[fil] * Zr * To;
                double Da = 1 - Ta;
                double Eglobal = (directa * Zr + difusaR * Dr + difusaA * (P * 1 * Da * Tr))
                        / (1 - 0.2 * (To * (Dr + (1 - P) * 1 * Da * Tr)));
                if (landa <= 0.298) {
                    Endem += Eglobal * 0.005;
                } else if (landa > 0.298 && landa <= 0.328) {
                    // At landa = 0.308 the weight is 10^-0.94, about 0.115.
                    Endem += Math.pow(10, 0.094 * (298 - 1000 * landa)) * 0.005 * Eglobal;
                } else if (landa > 0.328 && landa <= 0.4) {
                    // At landa = 0.35 the weight is about 0.00068.
                    Endem += Math.pow(10, (139 - 1000 * landa) * 0.015) * 0.005 * Eglobal;
                } else if (landa > 0.4) {
                    Endem += Eglobal * 0.0;
                }
                landa += 0.005;
                fil++;
            }


            // Each value is truncated toward zero. An Endem * 30 of 9.0 shows 9, 7, 4 and 1.
            cielo1Text.setText((int)(Endem * 30 *1)+"");
            cielo2Text.setText((int)(Endem * 30 *0.8)+"");
            cielo3Text.setText((int)(Endem * 30 * 0.5)+"");
            cielo4Text.setText((int)(Endem * 30 * 0.2)+"");

        }

    }
    /**
     * Starts a new MainActivity, whose indexValue begins at 0.
     */
    public void index (View view){
        startActivity(new Intent(this,MainActivity.class));
    }


}

package calvofen.wifi.analyzer.receiver;

import android.app.Activity;
import android.os.Bundle;

import calvofen.wifi.analyzer.CALVOFEN_MainActivity;

/**
 * Utilisé pour recevoir les résultats de la numérisation
 */
public class CALVOFEN_ReceiverImpl implements CALVOFEN_NetScanReceiver.Receiver
{
    private CALVOFEN_MainActivity activity;

    public CALVOFEN_ReceiverImpl(CALVOFEN_MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData)
    {
        // Codes follow the scanning service: RESULT_OK carries a progress fraction, 2 carries the
        // final result list.
        switch (resultCode)
        {
            case Activity.RESULT_OK:
                activity.displayProgress(resultData.getFloat("progress"));
                break;
            // Code 1 is received but deliberately ignored.
            case 1:
                // aucune action
                break;
            // The result array may be null if the bundle lacks the "results" key; it is passed on
            // unchanged.
            case 2:
                activity.displayResults(resultData.getStringArray("results"));
                break;
        }
    }
}

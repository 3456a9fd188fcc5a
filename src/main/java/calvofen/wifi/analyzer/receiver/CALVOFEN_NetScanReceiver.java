package calvofen.wifi.analyzer.receiver;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

/**
 * Takes the scan service's results on the Handler's thread and hands each to the Receiver set.
 */
public class CALVOFEN_NetScanReceiver extends ResultReceiver {

    private Receiver receiver;

    /**
     * Results are handled on this handler's thread; the tests pass a Handler on the main thread.
     */
    public CALVOFEN_NetScanReceiver(Handler handler) {
        super(handler);
    }

    public interface Receiver {
        void onReceiveResult(int resultCode, Bundle resultData);
    }

    public void setReceiver(Receiver receiver) {
        this.receiver = receiver;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        // setReceiver must come before the first result, or this throws NullPointerException.
        receiver.onReceiveResult(resultCode, resultData);
    }
}

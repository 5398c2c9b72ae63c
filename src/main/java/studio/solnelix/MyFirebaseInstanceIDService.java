/*
 * Sends each refreshed Firebase registration token, together with this app's package name, as a
 * form POST to a fixed backend endpoint.
 */
package studio.solnelix;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import java.io.IOException;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {

        //Getting registration token
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        Log.d("MyFirebaseIIDService", "Refreshed token");
        try {
            // Runs synchronously on the calling thread; I/O errors are printed and otherwise
            // dropped.
            sendTokenToServer(refreshedToken);
        }catch(IOException io){
            io.printStackTrace();
        }
    }

    private void sendTokenToServer(String token) throws IOException{
        OkHttpClient mOkHttpClient = new OkHttpClient();

        FormBody formBody = new FormBody.Builder()
                .add("package_name", ""+getApplicationContext().getPackageName())
                .add("token", token)
                .build();
        Request request = new Request.Builder()
                .url("http://push.backend.example/Api/save_token")
                .post(formBody)
                .build();

        try{
            // execute blocks until a response arrives, and the response is closed without checking
            // its status, so a rejected token is not sent again.
            mOkHttpClient.newCall(request).execute().close();
        }catch (IOException iox){
            iox.printStackTrace();
        }
    }
}

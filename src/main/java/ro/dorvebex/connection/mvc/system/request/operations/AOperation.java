/*
 * Runs one request-bound operation end to end and reports the outcome through a Messenger taken
 * from the input Bundle. handleOperation checks connectivity, merges the universal POST parameters
 * with the caller's key/value map, gets the URL from the subclass's setTargetUrl, posts, then
 * hands the intercepted response text to the subclass's parseResult. Subclasses work only through
 * the shared fields: setTargetUrl must set targetUrl before the post, and parseResult writes its
 * results into uiData, which is sent back whatever the status.
 */
package ro.dorvebex.connection.mvc.system.request.operations;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import ro.dorvebex.connection.mvc.system.request.RequestHandler;
import ro.dorvebex.connection.mvc.system.request.RequestService;
import ro.dorvebex.connection.mvc.system.request.SimpleServerRequest;

public abstract class AOperation implements Operation {

    /**
     * Enum used to specify operation status.
     */
    private static enum OpStatus {
        SUCCESS,
        INVALID_INPUT_DATA,
        NO_NETWORK,
        SERVER_ERROR,
        INTERNAL_ERROR;
    }

    private static final String LOG_TAG = "[CVU-MVC]::AOperation";

    /**
     * Results produced by parseResult, keyed by an integer; recreated at the start of each
     * handleOperation call and sent back under REQUEST_DATA.
     */
    protected Hashtable<Integer, Object> uiData;
    protected boolean isInputDataValid = true;
    protected ArrayList<NameValuePair> postData;
    protected String targetUrl;
    /**
     * Set on each failure path and copied into the reply under ERROR_DETAILS_KEY for the error and
     * no-network statuses.
     */
    protected String errorDetail;
  

    public abstract void setTargetUrl();

    public abstract void parseResult(String dataAsString);

    public abstract void logInfo();

    @Override
    public void handleOperation(Context context, Bundle inputData) {
        Log.e(
                LOG_TAG + "#handleOperation",
                "Handling operation.");

        /** Used to compute operation duration */
        long timeStart = System.currentTimeMillis();
        String serverData = null;
        Bundle responseData = new Bundle();
        // Reset on each call so values from an earlier run of the same instance are not sent back
        // with this one.
        uiData = new Hashtable<Integer, Object>();
        isInputDataValid = true;

        OpStatus opStatus = OpStatus.SUCCESS;

        // ** Step 1 : Check network access.
        ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
        // A network that is still connecting counts as online; a null active network counts as
        // offline.
        boolean isOnline = (activeNetwork != null && activeNetwork.isConnectedOrConnecting());

        if (!isOnline) {
            errorDetail = RequestHandler.NO_NETWORK_ERR_DETAILS;
            Log.e(LOG_TAG + "#handleOperation", errorDetail);
            opStatus = OpStatus.NO_NETWORK;
        } else {
            // ** Step 2: Validate operation input data.

            try {
                // Add universal post parameters to a copy, so this request's params stay out of them.
                postData = new ArrayList<NameValuePair>(RequestService.getInstance().GetRequestOptions().GetUniversalPostParams());

                // The input must hold a HashMap<String,String> under POST_DATA; if it is absent or
                // of another type, the failure is caught below and the call ends with
                // INTERNAL_ERROR.
                HashMap<String, String> inputHashMap = (HashMap<String, String>) inputData.getSerializable(RequestHandler.POST_DATA);
                ArrayList<NameValuePair> inputPostData = new ArrayList<NameValuePair>();

                // Each map entry becomes one POST pair appended after the universal ones, so
                // universal [lang=en] plus input {id=7} gives [lang=en, id=7]; the order among
                // input entries follows HashMap iteration.
                for (Map.Entry<String, String> item : inputHashMap.entrySet()) {
                    inputPostData.add(new BasicNameValuePair(item.getKey(), item.getValue()));
                }

                if (inputPostData != null)
                    postData.addAll(inputPostData);

            } catch (Exception ex) {
                errorDetail = "Failed to set the request post data";
                opStatus = OpStatus.INTERNAL_ERROR;
                isInputDataValid = false;
            }

            if (isInputDataValid) {
                // ** Step 3: Contact backend.
                setTargetUrl();

                String serverResponse = SimpleServerRequest.doPost(
                        targetUrl, null, null, postData);
                // On success the reply carries this raw response under SERVER_DATA_KEY, not the
                // intercepted string.
                serverData = serverResponse;

                // A null response is treated as a failure to reach the server.
                if (serverResponse == null) {
                    errorDetail = "Failed to contact backend server.";
                    opStatus = OpStatus.SERVER_ERROR;
                } else {
                    // ** Step 4: parse response.
                    try {

                        // The configured interceptor may rewrite the response before parsing; an
                        // exception from it or from parseResult sets SERVER_ERROR, and uiData
                        // keeps anything parseResult stored before throwing.
                        String result = RequestService.getInstance().GetRequestOptions().InterceptResponseString(serverResponse);
                        parseResult(result);
                        opStatus = OpStatus.SUCCESS;

                    } catch (Exception parseException) {
                        errorDetail = "Error parsing server response.";
                        Log.e(LOG_TAG + "#handleOperation", errorDetail);
                        opStatus = OpStatus.SERVER_ERROR;
                    }
                }

            }
        }

        // Every error status carries STATUS_ERROR plus errorDetail, success carries the raw server
        // text, and lack of network gets its own status code.
        switch (opStatus) {
            case INVALID_INPUT_DATA:
            case SERVER_ERROR:
            case INTERNAL_ERROR: {
                responseData.putString(RequestHandler.STATUS_CODE_KEY, RequestHandler.STATUS_ERROR);
                responseData.putString(RequestHandler.ERROR_DETAILS_KEY, errorDetail);
                break;
            }
            case SUCCESS: {
                responseData.putString(RequestHandler.STATUS_CODE_KEY, RequestHandler.STATUS_SUCCESS);
                responseData.putString(RequestHandler.SERVER_DATA_KEY, serverData);
                break;
            }
            case NO_NETWORK: {
                responseData.putString(RequestHandler.STATUS_CODE_KEY, RequestHandler.STATUS_NO_NETWORK);
                responseData.putString(RequestHandler.ERROR_DETAILS_KEY, errorDetail);
                break;
            }

            default: {
                throw new IllegalStateException("Invalid status code: " + opStatus);
            }
        }

        // 5. Send back the message and data.
        Messenger messenger = (Messenger) inputData.get(RequestHandler.MESSENGER_KEY);
        Message message = Message.obtain();
        // uiData is attached for every status, so on failure it holds only what parseResult
        // stored, often nothing.
        responseData.putSerializable(RequestHandler.REQUEST_DATA, uiData);

        // The transmitter value is copied unchanged from the input, so the reply carries the same
        // identifier the request had.
        responseData.putString(RequestHandler.TRANSMITTER_KEY, inputData.getString(RequestHandler.TRANSMITTER_KEY));


        message.setData(responseData);

        try {
            // A missing messenger makes this call throw NullPointerException, which is caught and
            // logged rather than propagated.
            messenger.send(message);
        } catch (RemoteException e) {
            Log.e(LOG_TAG + "#handleOperation",
                    "Failed to send data back to the " +
                            "UI thread: " + e.getMessage());
        } catch (NullPointerException e) {
            Log.e(LOG_TAG + "#handleOperation",
                    "Failed to send data back to the " +
                            "UI thread: (null pointer)" + e.getMessage());
        }

        /** Used to compute operation duration */
        long timeEnd = System.currentTimeMillis();
        // Logs only the last path segment, so a URL ending in /api/login logs "login"; targetUrl
        // stays null if no URL was ever set on this instance.
        if (targetUrl != null) {
            Log.e(LOG_TAG + "#handleOperation", "Request took " + (timeEnd - timeStart) + " milliseconds for "
                    + targetUrl.split("/")[targetUrl.split("/").length-1]);
        }
    }
}

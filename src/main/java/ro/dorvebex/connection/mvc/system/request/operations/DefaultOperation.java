/*
 * Handles an operation identified by a numeric code, with its URL and result class looked up once
 * in the constructor. parseResult stores the response in uiData under that code, as the raw string
 * when the class is String and otherwise as a Gson-decoded instance.
 */
package ro.dorvebex.connection.mvc.system.request.operations;

import android.util.Log;
import android.util.Pair;

import com.google.gson.Gson;

import ro.dorvebex.connection.mvc.system.request.RequestService;

public class DefaultOperation extends AOperation  {

    private Pair<String,Class> dataStructureInfo;
    private int opCode;

    public DefaultOperation(int opCode){
        this.opCode = opCode;
        this.dataStructureInfo = RequestService.GetOperationStructure(opCode);
    }

    @Override
    public void setTargetUrl() {
        this.targetUrl = dataStructureInfo.first;
    }

    @Override
    public void parseResult(String dataAsString) {

        Class resultModel = dataStructureInfo.second;

        if(resultModel==String.class)
            uiData.put(opCode, dataAsString);
        else {
            Gson gson = new Gson();
            Object model = null;
            try {
                // Hashtable rejects null values, so if decoding fails or yields null, the put
                // below throws and handleOperation reports SERVER_ERROR.
                model = gson.fromJson(dataAsString, resultModel);
            } catch (Exception ex) {
                Log.e("DefaultOperation#parseResult", ex.getMessage() + "");
            }
            uiData.put(opCode, model);
        }
    }

    @Override
    public void logInfo() {


    }
}

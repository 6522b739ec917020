/*
 * Hands a set of files to Android's media scanner on behalf of a native object. scanFiles reads a
 * JSON object whose keys are file paths and whose values are MIME types, turns it into two
 * parallel arrays, and starts one scan for all of them.
 */
package com.drarovex.media;

import android.media.MediaScannerConnection;
import android.util.Log;

import com.drarovex.activity.VerdeActivity;
import com.drarovex.objcproxy.AbstractObjCProxy;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class MediaScanner extends AbstractObjCProxy 
{
    private static String TAG = "MediaScanner";

    public MediaScanner(long obj)
    {
        super(obj);
    }
    
    public void scanFiles(JSONObject files) throws JSONException
    {        
        // The key iterator gives no count, so the keys are walked once to size the arrays. An
        // empty object gives empty arrays.
        Iterator it = files.keys();
          int size = 0;
          while(it.hasNext())
          {
              size++;
              it.next();
          }
          
          String[] filenames = new String[size];
          String[] mimetypes = new String[size];
          
          int index = 0;
          for(Iterator i = files.keys(); i.hasNext(); )
          {
              filenames[index] = (String)i.next();
              mimetypes[index] = files.getString(filenames[index]);
              Log.v(TAG,"scanFile: filename["+index+"]="+filenames[index]+" mimeType "+mimetypes[index]);
              // An empty type becomes null, so the scanner gets no type for that file rather than
              // an empty string.
              if("".equals(mimetypes[index])) {
                  mimetypes[index]=null;
              }
              index++;
          }
          
        // The null callback means no notice comes back when scanning ends.
        MediaScannerConnection.scanFile(VerdeActivity.getActivity(), filenames, mimetypes, null);
    }

    @Override
    public native String performSelector(long targetObject, String selector, String params, boolean useCallback);

}

/*
 * Fetches an InputStream for an image request through OkHttp. loadData copies the URL and headers
 * from RequestData into a Request and stores the callback. It then enqueues the call with this
 * object as the OkHttp Callback. OkHttp later calls onResponse or onFailure, and these report to
 * the stored callback. cleanup closes the stream and body from the last response and drops the
 * callback. cancel aborts the in-flight call.
 */
package unnamed;

import android.util.Log;

import com.bumptech.glide.load.HttpException;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class OkHttpStreamFetcher implements DataFetcher<InputStream>, Callback {
   private final Call.Factory client;
   private final RequestData requestData;
   private InputStream stream;
   private ResponseBody responseBody;
   private DataFetcher.DataCallback<? super InputStream> callback;
   /**
    * Volatile because cancel can run on a different thread from the one that created the call in
    * loadData.
    */
   private volatile Call call;

   public OkHttpStreamFetcher(Call.Factory client, RequestData requestData) {
      this.client = client;
      this.requestData = requestData;
   }

   @Override
   public Class<InputStream> getDataClass() {
      return InputStream.class;
   }

   @Override
   public void cleanup() {
      try {
         if (this.stream != null) {
            this.stream.close();
         }
      } catch (IOException ignored) {
      }

      if (this.responseBody != null) {
         this.responseBody.close();
      }

      // Clearing the callback releases the caller's callback once the load is finished.
      this.callback = null;
   }

   @Override
   public void loadData(DataRequest request, DataCallback<? super InputStream> callback) {
      Request.Builder builder = new Request.Builder();
      builder = builder.url(this.requestData.getUrl());
      Iterator<Map.Entry<String, String>> headers = this.requestData.getHeaders().entrySet().iterator();

      while(headers.hasNext()) {
         Map.Entry<String, String> header = headers.next();
         builder.addHeader(header.getKey(), header.getValue());
      }

      Request httpRequest = builder.build();
      // The callback is stored before enqueue, so an immediate response on OkHttp's thread already
      // finds it set.
      this.callback = callback;
      this.call = this.client.newCall(httpRequest);
      this.call.enqueue(this);
   }

   @Override
   public void cancel() {
      if (this.call != null) {
         this.call.cancel();
      }

   }

   @Override
   public DataSource getDataSource() {
      return DataSource.REMOTE;
   }

   @Override
   public void onFailure(Call call, IOException e) {
      if (Log.isLoggable("OkHttpFetcher", Log.DEBUG)) {
         Log.d("OkHttpFetcher", "OkHttp failed to obtain result", e);
      }

      this.callback.onLoadFailed(e);
   }

   @Override
   public void onResponse(Call call, Response response) {
      // The body is kept even for unsuccessful responses so that cleanup can close it.
      this.responseBody = response.body();
      if (response.isSuccessful()) {
         long contentLength = Preconditions2.checkNotNull(this.responseBody).contentLength();
         // OkHttp reports -1 as the content length when it is unknown. That value is passed on
         // together with the byte stream.
         this.stream = ContentStreams.obtain(this.responseBody.byteStream(), contentLength);
         this.callback.onDataReady(this.stream);
      } else {
         // isSuccessful covers codes 200 to 299. A 404, for example, is reported as an
         // HttpException carrying the message and code 404.
         this.callback.onLoadFailed(new HttpException(response.message(), response.code()));
      }

   }
}

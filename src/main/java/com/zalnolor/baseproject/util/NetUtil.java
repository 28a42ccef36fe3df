/*
 * Posts form parameters to a web service method and returns the raw response body as text.
 * sendPost url-encodes every map entry into the body and appends the SERVER_METHOD_KEY entry's
 * value to the base url as the method path. It then writes the body and reads the whole reply into
 * memory. checkSuccess only asks an already parsed ResponseBean whether it succeeded.
 */
package com.zalnolor.baseproject.util;

import com.zalnolor.baseproject.bean.ResponseBean;
import com.zalnolor.baseproject.config.ServerConfigs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeoutException;

/**
 * 网络请求工具类（ASMX 的 HTTP POST 方式：POST 地址/方法名，表单参数）
 */
public class NetUtil {

    public NetUtil() {
    }

    /**
     * Every map entry goes as a form field; the reply is the raw body, an XML string element that
     * wraps the json.
     */
    public String sendPost(String url, int timeout, HashMap<String, String> params) throws IOException, TimeoutException {
        StringBuilder body = new StringBuilder();
        // Fields follow the HashMap's iteration order, which is not fixed.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (body.length() > 0) {
                body.append('&');
            }
            // Example: {a=1 2, b=&} becomes a=1+2&b=%26; URLEncoder writes spaces as plus signs.
            body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        try {
            // The method name is also sent as a form field, because the loop above encodes every
            // entry. Without that key, the path ends in /null.
            HttpURLConnection connection = (HttpURLConnection) new URL(url + "/"
                    + params.get(ServerConfigs.SERVER_METHOD_KEY)).openConnection();
            // The same timeout, in milliseconds, covers the connect and each read; zero means no
            // limit.
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            // For an error status, getInputStream throws an IOException, which reaches the caller
            // unchanged.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int length;
            while ((length = in.read(buffer)) != -1) {
                result.write(buffer, 0, length);
            }
            in.close();
            connection.disconnect();
            // Decoding once at the end keeps multibyte UTF-8 characters intact when they are split
            // across two 4096-byte reads.
            return result.toString("UTF-8");
        } catch (SocketTimeoutException e) {
            // SystemBiz reports a timeout under its own code, so it is told apart from other I/O errors.
            throw new TimeoutException(e.getMessage());
        }
    }

    public static boolean checkSuccess(ResponseBean response) {
        return response.isSuccess();
    }
}

package com.weltaren.http;

import android.content.Context;
import android.util.Base64;

import com.weltaren.N21MobileAppInfo;
import com.weltaren.constants.ApiConstants;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyHttpSecureConnection {

    /**
     * Context handed in by the caller and kept for the object's lifetime; final, so the
     * constructor sets it exactly once.
     */
    final Context context;
    /**
     * Log tag sent with every message that goes through Log_D and Log_E, so all traffic from this
     * class can be filtered under one tag.
     */
    private static final String TAG = "httpInfo";

    /**
     * Only stores the Context; no connection is opened here, because each request method opens and
     * configures its own.
     */
    public MyHttpSecureConnection(Context mContext)
    {
        context = mContext;
    }

    /**
     * Debug-level logging, used for URLs, arguments, status codes and full reply bodies; it
     * forwards to N21MobileAppInfo.N21Log_D with this class's tag.
     */
    public void Log_D(String dataLogs)
    {
        N21MobileAppInfo.N21Log_D(TAG, dataLogs);
    }

    /**
     * Error-level logging; besides failures, the request methods also use it to print each request
     * body just before it is written.
     */
    public void Log_E(String dataLogs)
    {
        N21MobileAppInfo.N21Log_E(TAG, dataLogs);
    }

    /**
     * Posts InstallationID, Langcode, CepType and CepMonthTransId to strUrl and returns the reply
     * text. If the write succeeds and the server answers 200 with {"a":1}, the result is that
     * text; a 404 gives ""; a connection that cannot be opened leaves "IOException". strUrl must
     * be an https address: the cast to HttpsURLConnection throws ClassCastException for plain
     * http, and no catch here handles it.
     */
    public String cepFiles(String strUrl,String mInstallationID2,String mLangCode,String mCepType,String mCepMonthTransId)
    {
        // Logs every argument before any network work, so the call shows in the log even when
        // opening the connection fails.
        Log_D("cepFiles strUrl "+strUrl+" mInstallationID2 "+mInstallationID2+" mLangCode "+mLangCode+" mCepType "+mCepType+" mCepMonthTransId "+mCepMonthTransId);
        // Failure text by default: it changes to "" only once the body has been written, and to
        // real data only on a 200 reply.
        String inputLine = "IOException";
        try {
            // A malformed address throws MalformedURLException, a subclass of IOException, so it
            // lands in the outer catch and the failure text is returned.
            URL url = new URL(strUrl);
            // openConnection does not contact the server yet; the request only goes out once the
            // output stream is requested or the status is read below.
            HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
            // 15000 ms caps the time to establish the connection, and the read timeout on the next
            // line caps each wait for data, so a stalled phase fails within 15 s with an
            // IOException.
            urlConnection.setConnectTimeout(15000);
            urlConnection.setReadTimeout(15000);
            // The Basic credentials come from ApiConstants and are the same for every endpoint;
            // getBytes encodes them with the platform default charset.
            String AUTH = ApiConstants.Username + ":" + ApiConstants.Password;
            // NO_WRAP stops Base64 from adding a line break, which would otherwise end up inside
            // the header value. For example, Username "u" and Password "p" give "u:p", which
            // encodes to "dTpw", so the header becomes "Basic dTpw".
            byte[] encodedAuth = Base64.encode(AUTH.getBytes(), Base64.NO_WRAP);
            String authHeaderValue = "Basic " + new String(encodedAuth);
            urlConnection.setRequestProperty("Authorization", authHeaderValue);
            // The method must be set before the output stream is opened, because once connected
            // the connection throws ProtocolException on any attempt to change it.
            urlConnection.setRequestMethod("POST");
            // Asks any cache on the way not to answer for the server, so each call reaches the
            // endpoint.
            urlConnection.setRequestProperty("Cache-Control", "no-cache");
            // Content-Type and Accept declare JSON in both directions, but the reply is still
            // handed back as raw text with no parsing here.
            urlConnection.setRequestProperty("Content-Type", "application/json");
            urlConnection.setRequestProperty("Accept", "application/json");
            // setDoOutput(true) must come before getOutputStream; without it the write below
            // throws ProtocolException and the request never carries a body.
            urlConnection.setDoOutput(true);
            urlConnection.setDoInput(true);
            // The factory's constructor declares KeyManagementException and
            // NoSuchAlgorithmException, so these catches are needed to compile; if either were
            // thrown, the connection would keep the default factory it already had.
            try {
                urlConnection.setSSLSocketFactory(new MySSLSocketFactory());
            }
            catch (KeyManagementException e)
            {
                Log_E("cepFiles KeyManagementException "+e);
            }
            catch (NoSuchAlgorithmException e)
            {
                Log_E("cepFiles NoSuchAlgorithmException "+e);
            }
            // The body is built fresh on each call; org.json removes a key whose value is null, so
            // a null argument just leaves that field out of the request.
            JSONObject jsonParam = new JSONObject();
            try
            {
                jsonParam.put("InstallationID", mInstallationID2);
                jsonParam.put("Langcode", mLangCode);
                jsonParam.put("CepType",mCepType);
                jsonParam.put("CepMonthTransId",mCepMonthTransId);
                // The full request body goes to the error log before it is sent.
                Log_E("cepFiles jsonParam " + jsonParam.toString());
                // Asking for the output stream is what connects to the server, so a connect
                // timeout or a refused connection is caught by the inner IOException catch, not
                // the outer one.
                DataOutputStream os = new DataOutputStream(urlConnection.getOutputStream());
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, StandardCharsets.UTF_8));
                writer.write(jsonParam.toString());
                // Closing the writer flushes its buffer into the stream; the body has to be
                // complete before the status is read, or the server would receive a cut-off
                // request.
                writer.close();
                os.close();
                // An empty string marks a body that was written in full; the caller gets it back
                // when the reply status is anything other than 200.
                inputLine = "";
            }
            catch(JSONException e)
            {
                // The keys are literals and the values are strings, so put has little reason to
                // fail; the catch exists because put declares JSONException.
                Log_E("cepFiles JSONException "+e);
                inputLine = "IOException";
            }
            catch (IOException e)
            {
                // A failed connect or write puts the failure text back, but execution still goes
                // on to read the status, which then usually throws into the outer catch.
                Log_E("cepFiles IOException "+e);
                inputLine = "IOException";
            }
            // getResponseCode sends the request if it has not gone out yet and blocks, within the
            // read timeout, until the status line arrives.
            int responseCode = urlConnection.getResponseCode();
            Log_D("cepFiles responseCode "+responseCode);
            // Only 200 counts as success; any other status, including 201 or 204, leaves the empty
            // string set after the write.
            if(responseCode == HttpsURLConnection.HTTP_OK){
                // The body is read only after the 200 check, because for statuses of 400 and above
                // getInputStream throws instead of returning the error page.
                InputStream in = urlConnection.getInputStream();
                ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
                int bufferSize = 1024;
                // The body is read in 1024-byte chunks until read returns -1 at the end of the
                // stream. With full reads, a 2500-byte body comes in as 1024, 1024 and 452 bytes,
                // then -1, leaving 2500 bytes in byteBuffer.
                byte[] buffer = new byte[bufferSize];
                int len = 0;
                while ((len = in.read(buffer, 0, bufferSize)) != -1) {
                    byteBuffer.write(buffer, 0, len);
                }
                buffer = byteBuffer.toByteArray();
                // new String decodes the bytes with the platform default charset, which on Android
                // is UTF-8.
                inputLine = new String(buffer);
                // The whole reply body is written to the debug log.
                Log_D("cepFiles response = " + inputLine);
            }
        }
        catch (IOException e)
        {
            // Any IOException from opening the connection, reading the status or reading the body
            // ends here. inputLine keeps its last value, so a failure after a successful write
            // returns "" rather than the failure text.
            Log_E("cepFiles IOException2 "+e);
        }
        // Returns one of three kinds of text: the reply body, an empty string or "IOException".
        return inputLine;
    }

    /**
     * Same request flow as cepFiles, but the body carries only InstallationID and Langcode. With
     * installation id "abc" and language "en", the body sent is
     * {"InstallationID":"abc","Langcode":"en"}. The result is the server's reply on 200, "" on any
     * other status, or "IOException" when nothing could be sent.
     */
    public String cepSub(String strUrl,String mInstallationID2,String mLangCode)
    {
        Log_D("cepSub strUrl "+strUrl+" mInstallationID2 "+mInstallationID2+" mLangCode "+mLangCode);
        // Starts as the failure text, so an early exception such as a malformed URL returns it
        // with no further checks.
        String inputLine = "IOException";
        try {
            URL url = new URL(strUrl);
            HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
            urlConnection.setConnectTimeout(15000);
            urlConnection.setReadTimeout(15000);
            String AUTH = ApiConstants.Username + ":" + ApiConstants.Password;
            byte[] encodedAuth = Base64.encode(AUTH.getBytes(), Base64.NO_WRAP);
            String authHeaderValue = "Basic " + new String(encodedAuth);
            urlConnection.setRequestProperty("Authorization", authHeaderValue);
            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("Cache-Control", "no-cache");
            urlConnection.setRequestProperty("Content-Type", "application/json");
            urlConnection.setRequestProperty("Accept", "application/json");
            urlConnection.setDoOutput(true);
            urlConnection.setDoInput(true);
            try {
                // A new delegating factory is built for every request, so each call uses whatever
                // the platform default factory is at that moment.
                urlConnection.setSSLSocketFactory(new MySSLSocketFactory());
            }
            catch (KeyManagementException e)
            {
                Log_E("cepSub KeyManagementException "+e);
            }
            catch (NoSuchAlgorithmException e)
            {
                Log_E("cepSub NoSuchAlgorithmException "+e);
            }
            JSONObject jsonParam = new JSONObject();
            try
            {
                jsonParam.put("InstallationID", mInstallationID2);
                jsonParam.put("Langcode", mLangCode);
                Log_E("cepSub jsonParam " + jsonParam.toString());
                DataOutputStream os = new DataOutputStream(urlConnection.getOutputStream());
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, StandardCharsets.UTF_8));
                writer.write(jsonParam.toString());
                writer.close();
                os.close();
                // Reaching this line means the whole body went out; from here the result can only
                // become the reply body or stay empty.
                inputLine = "";
            }
            catch(JSONException e)
            {
                Log_E("cepSub JSONException "+e);
                inputLine = "IOException";
            }
            catch (IOException e)
            {
                Log_E("cepSub IOException "+e);
                inputLine = "IOException";
            }
            int responseCode = urlConnection.getResponseCode();
            Log_D("cepSub responseCode "+responseCode);
            // On a reply other than 200 the body is never read, so callers never see the server's
            // error details through this method.
            if(responseCode == HttpsURLConnection.HTTP_OK){
                InputStream in = urlConnection.getInputStream();
                ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
                int bufferSize = 1024;
                byte[] buffer = new byte[bufferSize];
                int len = 0;
                while ((len = in.read(buffer, 0, bufferSize)) != -1) {
                    byteBuffer.write(buffer, 0, len);
                }
                buffer = byteBuffer.toByteArray();
                inputLine = new String(buffer);
                Log_D("cepSub response = " + inputLine);
            }
        }
        catch (IOException e)
        {
            // Also reached when a write fails and the status read then throws; that is how that
            // path ends with the failure text.
            Log_E("cepSub IOException2 "+e);
        }
        return inputLine;
    }

    /**
     * Unlike the other POST methods, this one writes no body: output is enabled, but the output
     * stream is never opened, so the request is sent when getResponseCode is called. Its result
     * starts as "" instead of the failure text and is set to "IOException" only in the outer
     * catch. A reply other than 200 therefore yields "", and any I/O failure yields "IOException".
     */
    public String countriesDet(String strUrl)
    {
        Log_D("countriesDet strUrl "+strUrl);
        // Empty by default here, because there is no write step to mark success; this is the value
        // returned for any status other than 200.
        String inputLine = "";
        try {
            URL url = new URL(strUrl);
            HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
            urlConnection.setConnectTimeout(15000);
            urlConnection.setReadTimeout(15000);
            String AUTH = ApiConstants.Username + ":" + ApiConstants.Password;
            byte[] encodedAuth = Base64.encode(AUTH.getBytes(), Base64.NO_WRAP);
            String authHeaderValue = "Basic " + new String(encodedAuth);
            urlConnection.setRequestProperty("Authorization", authHeaderValue);
            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("Cache-Control", "no-cache");
            urlConnection.setRequestProperty("Content-Type", "application/json");
            urlConnection.setRequestProperty("Accept", "application/json");
            // Output is enabled even though nothing is written, so the POST carries no JSON built
            // by this method.
            urlConnection.setDoOutput(true);
            urlConnection.setDoInput(true);
            try {
                urlConnection.setSSLSocketFactory(new MySSLSocketFactory());
            }
            catch (KeyManagementException e)
            {
                Log_E("countriesDet KeyManagementException "+e);
            }
            catch (NoSuchAlgorithmException e)
            {
                Log_E("countriesDet NoSuchAlgorithmException "+e);
            }
            // With no write step before it, this call is what opens the connection and sends the
            // request.
            int responseCode = urlConnection.getResponseCode();
            Log_D("countriesDet responseCode "+responseCode);
            if(responseCode == HttpsURLConnection.HTTP_OK){
                InputStream in = urlConnection.getInputStream();
                ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
                int bufferSize = 1024;
                byte[] buffer = new byte[bufferSize];
                int len = 0;
                while ((len = in.read(buffer, 0, bufferSize)) != -1) {
                    byteBuffer.write(buffer, 0, len);
                }
                buffer = byteBuffer.toByteArray();
                // On 200 the empty default is replaced by the decoded reply; any failure during
                // the read skips this line and goes to the outer catch.
                inputLine = new String(buffer);
                Log_D("countriesDet response = " + inputLine);
            }
        }
        catch (IOException e)
        {
            Log_E("countriesDet IOException2 "+e);
            // The only place this method sets the failure text, so a timeout, a refused connection
            // and a malformed URL all return "IOException".
            inputLine = "IOException";
        }
        return inputLine;
    }

    /**
     * Posts only InstallationID and returns the raw reply. A null strInstallationID2 is not caught
     * as an error: org.json omits the key, so the server receives {} and the method returns
     * whatever that request produces.
     */
    public String emailVerSkipDate(String strUrl,String strInstallationID2)
    {
        Log_D("emailVerSkipDate strUrl "+strUrl+" strInstallationID2 "+strInstallationID2);
        // Stays "IOException" if the connection cannot even be opened, since the write step is
        // then never reached.
        String inputLine = "IOException";
        try {
            URL url = new URL(strUrl);
            HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
            urlConnection.setConnectTimeout(15000);
            urlConnection.setReadTimeout(15000);
            String AUTH = ApiConstants.Username + ":" + ApiConstants.Password;
            byte[] encodedAuth = Base64.encode(AUTH.getBytes(), Base64.NO_WRAP);
            String authHeaderValue = "Basic " + new String(encodedAuth);
            urlConnection.setRequestProperty("Authorization", authHeaderValue);
            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("Cache-Control", "no-cache");
            urlConnection.setRequestProperty("Content-Type", "application/json");
            urlConnection.setRequestProperty("Accept", "application/json");
            urlConnection.setDoOutput(true);
            urlConnection.setDoInput(true);
            try {
                urlConnection.setSSLSocketFactory(new MySSLSocketFactory());
            }
            catch (KeyManagementException e)
            {
                Log_E("emailVerSkipDate KeyManagementException "+e);
            }
            catch (NoSuchAlgorithmException e)
            {
                Log_E("emailVerSkipDate NoSuchAlgorithmException "+e);
            }
            JSONObject jsonParam = new JSONObject();
            try
            {
                // The only field in this body; its key is written exactly as spelled here, and
                // org.json keys are case-sensitive.
                jsonParam.put("InstallationID", strInstallationID2);
                Log_E("emailVerSkipDate jsonParam " + jsonParam.toString());
                DataOutputStream os = new DataOutputStream(urlConnection.getOutputStream());
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, StandardCharsets.UTF_8));
                writer.write(jsonParam.toString());
                writer.close();
                os.close();
                inputLine = "";
            }
            catch(JSONException e)
            {
                Log_E("emailVerSkipDate JSONException "+e);
                inputLine = "IOException";
            }
            catch (IOException e)
            {
                Log_E("emailVerSkipDate IOException "+e);
                inputLine = "IOException";
            }
            // Reached even after a failed write; if the connection is unusable this call throws,
            // and the outer catch leaves inputLine as "IOException".
            int responseCode = urlConnection.getResponseCode();
            Log_D("emailVerSkipDate responseCode "+responseCode);
            if(responseCode == HttpsURLConnection.HTTP_OK){
                InputStream in = urlConnection.getInputStream();
                ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
                int bufferSize = 1024;
                byte[] buffer = new byte[bufferSize];
                int len = 0;
                while ((len = in.read(buffer, 0, bufferSize)) != -1) {
                    byteBuffer.write(buffer, 0, len);
                }
                buffer = byteBuffer.toByteArray();
                // The reply replaces the empty success marker only on 200, so a reply with an
                // empty body also returns "".
                inputLine = new String(buffer);
                Log_D("emailVerSkipDate response = " + inputLine);
            }
        }
        catch (IOException e)
        {
            Log_E("emailVerSkipDate IOException2 "+e);
        }
        return inputLine;
    }

    /**
     * Posts Username with InstallationID and returns the raw reply text. The method does not parse
     * the reply, so on 200 the caller gets plain text to interpret and must first rule out "" and
     * "IOException".
     */
    public String forgotPassword(String strUrl,String mUserName,String strInstallationID2)
    {
        // The username appears in the debug log together with the URL and installation id.
        Log_D("forgotPassword strUrl "+strUrl+" mUserName "+mUserName+" strInstallationID2 "+strInstallationID2);
        String inputLine = "IOException";
        try {
            URL url = new URL(strUrl);
            HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
            urlConnection.setConnectTimeout(15000);
            urlConnection.setReadTimeout(15000);
            String AUTH = ApiConstants.Username + ":" + ApiConstants.Password;
            byte[] encodedAuth = Base64.encode(AUTH.getBytes(), Base64.NO_WRAP);
            String authHeaderValue = "Basic " + new String(encodedAuth);
            urlConnection.setRequestProperty("Authorization", authHeaderValue);
            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("Cache-Control", "no-cache");
            urlConnection.setRequestProperty("Content-Type", "application/json");
            urlConnection.setRequestProperty("Accept", "application/json");
            urlConnection.setDoOutput(true);
            urlConnection.setDoInput(true);
            try {
                urlConnection.setSSLSocketFactory(new MySSLSocketFactory());
            }
            catch (KeyManagementException e)
            {
                Log_E("forgotPassword KeyManagementException "+e);
            }
            catch (NoSuchAlgorithmException e)
            {
                Log_E("forgotPassword NoSuchAlgorithmException "+e);
            }
            JSONObject jsonParam = new JSONObject();
            try
            {
                // The username comes first in the body and is sent exactly as given; a null
                // username drops the key rather than sending null.
                jsonParam.put("Username", mUserName);
                jsonParam.put("InstallationID", strInstallationID2);
                // The logged body contains the username in clear text, whereas userAuth logs only
                // field names.
                Log_E("forgotPassword jsonParam " + jsonParam.toString());
                DataOutputStream os = new DataOutputStream(urlConnection.getOutputStream());
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, StandardCharsets.UTF_8));
                writer.write(jsonParam.toString());
                writer.close();
                os.close();
                inputLine = "";
            }
            catch(JSONException e)
            {
                Log_E("forgotPassword JSONException "+e);
                inputLine = "IOException";
            }
            catch (IOException e)
            {
                Log_E("forgotPassword IOException "+e);
                inputLine = "IOException";
            }
            // The status is logged before the body is read, so a logged code other than 200 with
            // no response line after it matches an empty-string result.
            int responseCode = urlConnection.getResponseCode();
            Log_D("forgotPassword responseCode "+responseCode);
            if(responseCode == HttpsURLConnection.HTTP_OK){
                InputStream in = urlConnection.getInputStream();
                ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
                int bufferSize = 1024;
                byte[] buffer = new byte[bufferSize];
                int len = 0;
                while ((len = in.read(buffer, 0, bufferSize)) != -1) {
                    byteBuffer.write(buffer, 0, len);
                }
                buffer = byteBuffer.toByteArray();
                inputLine = new String(buffer);
                Log_D("forgotPassword response = " + inputLine);
            }
        }
        catch (IOException e)
        {
            // A read timeout while the body is streaming ends here too, and returns "" because the
            // write had already succeeded.
            Log_E("forgotPassword IOException2 "+e);
        }
        return inputLine;
    }

    /**
     * Sends the caller's JSONObject, nested under BackupData, together with InstallationID.
     * jsonObj must not be null: the first log line calls jsonObj.toString(), which would throw
     * NullPointerException before any request, and nothing here catches it.
     */
    public String getBackup(String strUrl,String strInstallationID2,JSONObject jsonObj)
    {
        // The entry log prints the whole backup object, so large backups produce long log lines
        // before the request even starts.
        Log_D("getBackup strUrl "+strUrl+" strInstallationID2 "+strInstallationID2+" jsonObj "+jsonObj.toString());
        String inputLine = "IOException";
        try {
            URL url = new URL(strUrl);
            HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
            urlConnection.setConnectTimeout(15000);
            urlConnection.setReadTimeout(15000);
            String AUTH = ApiConstants.Username + ":" + ApiConstants.Password;
            byte[] encodedAuth = Base64.encode(AUTH.getBytes(), Base64.NO_WRAP);
            String authHeaderValue = "Basic " + new String(encodedAuth);
            urlConnection.setRequestProperty("Authorization", authHeaderValue);
            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("Cache-Control", "no-cache");
            urlConnection.setRequestProperty("Content-Type", "application/json");
            urlConnection.setRequestProperty("Accept", "application/json");
            urlConnection.setDoOutput(true);
            urlConnection.setDoInput(true);
            try {
                urlConnection.setSSLSocketFactory(new MySSLSocketFactory());
            }
            catch (KeyManagementException e)
            {
                Log_E("getBackup KeyManagementException "+e);
            }
            catch (NoSuchAlgorithmException e)
            {
                Log_E("getBackup NoSuchAlgorithmException "+e);
            }
            JSONObject jsonParam = new JSONObject();
            try
            {
                jsonParam.put("InstallationID", strInstallationID2);
                // Nested as an object, not as a string, so BackupData reaches the server as a JSON
                // structure rather than as escaped text.
                jsonParam.put("BackupData", jsonObj);
                // Logs the full payload, backup included, at error level just before it is
                // written.
                Log_E("getBackup jsonParam " + jsonParam.toString());
                DataOutputStream os = new DataOutputStream(urlConnection.getOutputStream());
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, StandardCharsets.UTF_8));
                // The whole body, backup included, is built as one string in memory before it is
                // written.
                writer.write(jsonParam.toString());
                writer.close();
                os.close();
                inputLine = "";
            }
            catch(JSONException e)
            {
                Log_E("getBackup JSONException "+e);
                inputLine = "IOException";
            }
            catch (IOException e)
            {
                Log_E("getBackup IOException "+e);
                inputLine = "IOException";
            }
            // The status is read only after the writer was closed, so the server has received the
            // full backup before this call waits for the reply.
            int responseCode = urlConnection.getResponseCode();
            Log_D("getBackup responseCode "+responseCode);
            if(responseCode == HttpsURLConnection.HTTP_OK){
                InputStream in = urlConnection.getInputStream();
                ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
                int bufferSize = 1024;
                byte[] buffer = new byte[bufferSize];
                int len = 0;
                while ((len = in.read(buffer, 0, bufferSize)) != -1) {
                    byteBuffer.write(buffer, 0, len);
                }
                buffer = byteBuffer.toByteArray();
                inputLine = new String(buffer);
                Log_D("getBackup response = " + inputLine);
            }
        }
        catch (IOException e)
        {
            // A failure here returns "" if the backup had already been written, so a caller cannot
            // tell from the result alone whether the server stored it.
            Log_E("getBackup IOException2 "+e);
        }
        return inputLine;
    }

    /**
     * Posts only InstallationID, the same body shape as emailVerSkipDate and getCreditsBal; which
     * endpoint answers depends entirely on strUrl. It returns the reply on 200, "" for another
     * status after a successful write, and otherwise "IOException".
     */
    public String getBackupList(String strUrl,String strInstallationID2)
    {
        Log_D("getBackupList strUrl "+strUrl+" strInstallationID2 "+strInstallationID2);
        String inputLine = "IOException";
        try {
            URL url = new URL(strUrl);
            HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
            urlConnection.setConnectTimeout(15000);
            urlConnection.setReadTimeout(15000);
            String AUTH = ApiConstants.Username + ":" + ApiConstants.Password;
            byte[] encodedAuth = Base64.encode(AUTH.getBytes(), Base64.NO_WRAP);
            String authHeaderValue = "Basic " + new String(encodedAuth);
            urlConnection.setRequestProperty("Authorization", authHeaderValue);
            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("Cache-Control", "no-cache");
            urlConnection.setRequestProperty("Content-Type", "application/json");
            urlConnection.setRequestProperty("Accept", "application/json");
            urlConnection.setDoOutput(true);
            urlConnection.setDoInput(true);
            try {
                urlConnection.setSSLSocketFactory(new MySSLSocketFactory());
            }
            catch (KeyManagementException e)
            {
                Log_E("getBackupList KeyManagementException "+e);
            }
            catch (NoSuchAlgorithmException e)
            {
                Log_E("getBackupList NoSuchAlgorithmException "+e);
            }
            JSONObject jsonParam = new JSONObject();
            try
            {
                // The installation id is the only input the server gets; nothing in the body
                // narrows the list further.
                jsonParam.put("InstallationID", strInstallationID2);
                Log_E("getBackupList jsonParam " + jsonParam.toString());
                DataOutputStream os = new DataOutputStream(urlConnection.getOutputStream());
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, StandardCharsets.UTF_8));
                writer.write(jsonParam.toString());
                writer.close();
                os.close();
                inputLine = "";
            }
            catch(JSONException e)
            {
                Log_E("getBackupList JSONException "+e);
                inputLine = "IOException";
            }
            catch (IOException e)
            {
                Log_E("getBackupList IOException "+e);
                inputLine = "IOException";
            }
            int responseCode = urlConnection.getResponseCode();
            Log_D("getBackupList responseCode "+responseCode);
            // Any status besides 200, including redirects that were not followed, skips the read,
            // and the result stays "".
            if(responseCode == HttpsURLConnection.HTTP_OK){
                InputStream in = urlConnection.getInputStream();
                ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
                int bufferSize = 1024;
                byte[] buffer = new byte[bufferSize];
                int len = 0;
                while ((len = in.read(buffer, 0, bufferSize)) != -1) {
                    byteBuffer.write(buffer, 0, len);
                }
                // toByteArray copies the accumulated bytes out, and the same variable is reused to
                // hold them.
                buffer = byteBuffer.toByteArray();
                inputLine = new String(buffer);
                Log_D("getBackupList response = " + inputLine);
            }
        }
        catch (IOException e)
        {
            Log_E("getBackupList IOException2 "+e);
        }
        // The list arrives as unparsed text; the caller works out its structure.
        return inputLine;
    }

    /**
     * Identifies the backup only by BackupId and, unlike most methods here, sends no
     * InstallationID. For example, mBackupId "42" gives the body {"BackupId":"42"}, with the value
     * sent as a JSON string rather than a number because the parameter is a String.
     */
    public String getBackupRestore(String strUrl,String mBackupId)
    {
        Log_D("getBackupRestore strUrl "+strUrl+" mBackupId "+mBackupId);
        String inputLine = "IOException";
        try {
            URL url = new URL(strUrl);
            HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
            urlConnection.setConnectTimeout(15000);
            urlConnection.setReadTimeout(15000);
            String AUTH = ApiConstants.Username + ":" + ApiConstants.Password;
            byte[] encodedAuth = Base64.encode(AUTH.getBytes(), Base64.NO_WRAP);
            String authHeaderValue = "Basic " + new String(encodedAuth);
            urlConnection.setRequestProperty("Authorization", authHeaderValue);
            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("Cache-Control", "no-cache");
            urlConnection.setRequestProperty("Content-Type", "application/json");
            urlConnection.setRequestProperty("Accept", "application/json");
            urlConnection.setDoOutput(true);
            urlConnection.setDoInput(true);
            try {
                urlConnection.setSSLSocketFactory(new MySSLSocketFactory());
            }
            catch (KeyManagementException e)
            {
                Log_E("getBackupRestore KeyManagementException "+e);
            }
            catch (NoSuchAlgorithmException e)
            {
                Log_E("getBackupRestore NoSuchAlgorithmException "+e);
            }
            JSONObject jsonParam = new JSONObject();
            try
            {
                // A null mBackupId removes the key, leaving an empty JSON object as the whole
                // body.
                jsonParam.put("BackupId", mBackupId);
                Log_E("getBackupRestore jsonParam " + jsonParam.toString());
                DataOutputStream os = new DataOutputStream(urlConnection.getOutputStream());
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, StandardCharsets.UTF_8));
                writer.write(jsonParam.toString());
                writer.close();
                os.close();
                inputLine = "";
            }
            catch(JSONException e)
            {
                Log_E("getBackupRestore JSONException "+e);
                inputLine = "IOException";
            }
            catch (IOException e)
            {
                Log_E("getBackupRestore IOException "+e);
                inputLine = "IOException";
            }
            // For a restore the reply may be large, and it is read completely into memory only on
            // 200.
            int responseCode = urlConnection.getResponseCode();
            Log_D("getBackupRestore responseCode "+responseCode);
            if(responseCode == HttpsURLConnection.HTTP_OK){
                InputStream in = urlConnection.getInputStream();
                ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
                int bufferSize = 1024;
                byte[] buffer = new byte[bufferSize];
                int len = 0;
                while ((len = in.read(buffer, 0, bufferSize)) != -1) {
                    byteBuffer.write(buffer, 0, len);
                }
                buffer = byteBuffer.toByteArray();
                // The restored data comes back as one decoded string; nothing here writes it
                // anywhere else.
                inputLine = new String(buffer);
                Log_D("getBackupRestore response = " + inputLine);
            }
        }
        catch (IOException e)
        {
            Log_E("getBackupRestore IOException2 "+e);
        }
        return inputLine;
    }

    /**
     * Sends the caller's JSONObject unchanged as the whole request body instead of building one,
     * so the caller decides every field. jsonObj must be non-null, because it is read for the
     * entry log before any try block.
     */
    public String getBulkSignedUrl(String strUrl,JSONObject jsonObj)
    {
        Log_D("getBulkSignedUrl strUrl "+strUrl+" jsonObj "+jsonObj.toString());
        String inputLine = "IOException";
        try {
            URL url = new URL(strUrl);
            HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
            urlConnection.setConnectTimeout(15000);
            urlConnection.setReadTimeout(15000);
            String AUTH = ApiConstants.Username + ":" + ApiConstants.Password;
            byte[] encodedAuth = Base64.encode(AUTH.getBytes(), Base64.NO_WRAP);
            String authHeaderValue = "Basic " + new String(encodedAuth);
            urlConnection.setRequestProperty("Authorization", authHeaderValue);
            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("Cache-Control", "no-cache");
            urlConnection.setRequestProperty("Content-Type", "application/json");
            urlConnection.setRequestProperty("Accept", "application/json");
            urlConnection.setDoOutput(true);
            urlConnection.setDoInput(true);
            try {
                urlConnection.setSSLSocketFactory(new MySSLSocketFactory());
            }
            catch (KeyManagementException e)
            {
                Log_E("getBulkSignedUrl KeyManagementException "+e);
            }
            catch (NoSuchAlgorithmException e)
            {
                Log_E("getBulkSignedUrl NoSuchAlgorithmException "+e);
            }
            // No put is made here, so only I/O can fail in this block and one IOException catch is
            // enough.
            try
            {
                // Logs the caller's object as the request body, under the same jsonParam label the
                // other methods use.
                Log_E("getBulkSignedUrl jsonParam " + jsonObj.toString());
                DataOutputStream os = new DataOutputStream(urlConnection.getOutputStream());
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, StandardCharsets.UTF_8));
                // The body is the object's own toString output, the same text that was just
                // logged.
                writer.write(jsonObj.toString());
                writer.close();
                os.close();
                inputLine = "";
            }
            catch (IOException e)
            {
                Log_E("getBulkSignedUrl IOException "+e);
                inputLine = "IOException";
            }
            // Reached after a failed write as well; the status read then decides whether the outer
            // catch is entered.
            int responseCode = urlConnection.getResponseCode();
            Log_D("getBulkSignedUrl responseCode "+responseCode);
            if(responseCode == HttpsURLConnection.HTTP_OK){
                InputStream in = urlConnection.getInputStream();
                ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
                int bufferSize = 1024;
                byte[] buffer = new byte[bufferSize];
                int len = 0;
                while ((len = in.read(buffer, 0, bufferSize)) != -1) {
                    byteBuffer.write(buffer, 0, len);
                }
                buffer = byteBuffer.toByteArray();
                inputLine = new String(buffer);
                Log_D("getBulkSignedUrl response = " + inputLine);
            }
        }
        catch (IOException e)
        {
            Log_E("getBulkSignedUrl IOException2 "+e);
        }
        // The signed URLs come back inside the reply text; extracting them is up to the caller.
        return inputLine;
    }

    /**
     * Posts only InstallationID and returns the reply. The result is not interpreted here, so a
     * caller that wants a number must parse it from the text and first rule out "" and
     * "IOException".
     */
    public String getCreditsBal(String strUrl,String strInstallationID2)
    {
        Log_D("getCreditsBal strUrl "+strUrl+" strInstallationID2 "+strInstallationID2);
        String inputLine = "IOException";
        try {
            URL url = new URL(strUrl);
            HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
            urlConnection.setConnectTimeout(15000);
            urlConnection.setReadTimeout(15000);
            String AUTH = ApiConstants.Username + ":" + ApiConstants.Password;
            byte[] encodedAuth = Base64.encode(AUTH.getBytes(), Base64.NO_WRAP);
            String authHeaderValue = "Basic " + new String(encodedAuth);
            urlConnection.setRequestProperty("Authorization", authHeaderValue);
            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("Cache-Control", "no-cache");
            urlConnection.setRequestProperty("Content-Type", "application/json");
            urlConnection.setRequestProperty("Accept", "application/json");
            urlConnection.setDoOutput(true);
            urlConnection.setDoInput(true);
            try {
                urlConnection.setSSLSocketFactory(new MySSLSocketFactory());
            }
            catch (KeyManagementException e)
            {
                Log_E("getCreditsBal KeyManagementException "+e);
            }
            catch (NoSuchAlgorithmException e)
            {
                Log_E("getCreditsBal NoSuchAlgorithmException "+e);
            }
            JSONObject jsonParam = new JSONObject();
            try
            {
                // A single field; with a null installation id the server receives an empty object.
                jsonParam.put("InstallationID", strInstallationID2);
                Log_E("getCreditsBal jsonParam " + jsonParam.toString());
                DataOutputStream os = new DataOutputStream(urlConnection.getOutputStream());
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, StandardCharsets.UTF_8));
                writer.write(jsonParam.toString());
                writer.close();
                os.close();
                inputLine = "";
            }
            catch(JSONException e)
            {
                Log_E("getCreditsBal JSONException "+e);
                inputLine = "IOException";
            }
            catch (IOException e)
            {
                Log_E("getCreditsBal IOException "+e);
                inputLine = "IOException";
            }
            // A reply other than 200 leaves "", which a caller parsing a balance must not treat as
            // zero without checking.
            int responseCode = urlConnection.getResponseCode();
            Log_D("getCreditsBal responseCode "+responseCode);
            if(responseCode == HttpsURLConnection.HTTP_OK){
                InputStream in = urlConnection.getInputStream();
                ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
                int bufferSize = 1024;
                byte[] buffer = new byte[bufferSize];
                int len = 0;
                while ((len = in.read(buffer, 0, bufferSize)) != -1) {
                    byteBuffer.write(buffer, 0, len);
                }
                buffer = byteBuffer.toByteArray();
                inputLine = new String(buffer);
                Log_D("getCreditsBal response = " + inputLine);
            }
        }
        catch (IOException e)
        {
            Log_E("getCreditsBal IOException2 "+e);
        }
        // The balance, if any, is inside this raw text and is never converted to a number here.
        return inputLine;
    }

    /**
     * Posts InstallationID and Langcode; the flow is the same as cepSub's and differs only in the
     * URL the caller passes and the log labels.
     */
    public String getLsDetails(String strUrl,String mInstallationID2,String mLangCode)
    {
        Log_D("getLsDetails strUrl "+strUrl+" mInstallationID2 "+mInstallationID2+" mLangCode "+mLangCode);
        String inputLine = "IOException";
        try {
            URL url = new URL(strUrl);
            HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
            urlConnection.setConnectTimeout(15000);
            urlConnection.setReadTimeout(15000);
            String AUTH = ApiConstants.Username + ":" + ApiConstants.Password;
            byte[] encodedAuth = Base64.encode(AUTH.getBytes(), Base64.NO_WRAP);
            String authHeaderValue = "Basic " + new String(encodedAuth);
            urlConnection.setRequestProperty("Authorization", authHeaderValue);
            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("Cache-Control", "no-cache");
            urlConnection.setRequestProperty("Content-Type", "application/json");
            urlConnection.setRequestProperty("Accept", "application/json");
            urlConnection.setDoOutput(true);
            urlConnection.setDoInput(true);
            try {
                urlConnection.setSSLSocketFactory(new MySSLSocketFactory());
            }
            catch (KeyManagementException e)
            {
                Log_E("getLsDetails KeyManagementException "+e);
            }
            catch (NoSuchAlgorithmException e)
            {
                Log_E("getLsDetails NoSuchAlgorithmException "+e);
            }
            JSONObject jsonParam = new JSONObject();
            try
            {
                jsonParam.put("InstallationID", mInstallationID2);
                // The language code is forwarded unchanged; nothing here checks its format or
                // fills in a default.
                jsonParam.put("Langcode", mLangCode);
                Log_E("getLsDetails jsonParam " + jsonParam.toString());
                DataOutputStream os = new DataOutputStream(urlConnection.getOutputStream());
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, StandardCharsets.UTF_8));
                writer.write(jsonParam.toString());
                writer.close();
                os.close();
                inputLine = "";
            }
            catch(JSONException e)
            {
                Log_E("getLsDetails JSONException "+e);
                inputLine = "IOException";
            }
            catch (IOException e)
            {
                Log_E("getLsDetails IOException "+e);
                inputLine = "IOException";
            }
            // Blocks until the server replies or the 15000 ms read timeout expires, and in the
            // second case goes to the outer catch.
            int responseCode = urlConnection.getResponseCode();
            Log_D("getLsDetails responseCode "+responseCode);
            if(responseCode == HttpsURLConnection.HTTP_OK){
                InputStream in = urlConnection.getInputStream();
                ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
                int bufferSize = 1024;
                byte[] buffer = new byte[bufferSize];
                int len = 0;
                while ((len = in.read(buffer, 0, bufferSize)) != -1) {
                    byteBuffer.write(buffer, 0, len);
                }
                buffer = byteBuffer.toByteArray();
                // Decoded as UTF-8 on Android, which keeps localized text in the reply readable
                // when the server sends UTF-8.
                inputLine = new String(buffer);
                Log_D("getLsDetails response = " + inputLine);
            }
        }
        catch (IOException e)
        {
            Log_E("getLsDetails IOException2 "+e);
        }
        return inputLine;
    }

    /**
     * Posts only InstallationID and returns the raw reply text unchanged; no field of the reply is
     * picked out here.
     */
    public String getSSOSign(String strUrl,String strInstallationID2)
    {
        Log_D("getSSOSign strUrl "+strUrl+" strInstallationID2 "+strInstallationID2);
        String inputLine = "IOException";
        try {
            URL url = new URL(strUrl);
            HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
            urlConnection.setConnectTimeout(15000);
            urlConnection.setReadTimeout(15000);
            String AUTH = ApiConstants.Username + ":" + ApiConstants.Password;
            byte[] encodedAuth = Base64.encode(AUTH.getBytes(), Base64.NO_WRAP);
            String authHeaderValue = "Basic " + new String(encodedAuth);
            urlConnection.setRequestProperty("Authorization", authHeaderValue);
            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("Cache-Control", "no-cache");
            urlConnection.setRequestProperty("Content-Type", "application/json");
            urlConnection.setRequestProperty("Accept", "application/json");
            urlConnection.setDoOutput(true);
            urlConnection.setDoInput(true);
            try {
                urlConnection.setSSLSocketFactory(new MySSLSocketFactory());
            }
            catch (KeyManagementException e)
            {
                Log_E("getSSOSign KeyManagementException "+e);
            }
            catch (NoSuchAlgorithmException e)
            {
                Log_E("getSSOSign NoSuchAlgorithmException "+e);
            }
            JSONObject jsonParam = new JSONObject();
            try
            {
                // The installation id is the only value sent; signing inputs beyond it, if any,
                // would have to be added here.
                jsonParam.put("InstallationID", strInstallationID2);
                Log_E("getSSOSign jsonParam " + jsonParam.toString());
                DataOutputStream os = new DataOutputStream(urlConnection.getOutputStream());
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, StandardCharsets.UTF_8));
                writer.write(jsonParam.toString());
                writer.close();
                os.close();
                inputLine = "";
            }
            catch(JSONException e)
            {
                Log_E("getSSOSign JSONException "+e);
                inputLine = "IOException";
            }
            catch (IOException e)
            {
                Log_E("getSSOSign IOException "+e);
                inputLine = "IOException";
            }
            // Whatever the status, the reply is not retried; the caller decides whether to call
            // again.
            int responseCode = urlConnection.getResponseCode();
            Log_D("getSSOSign responseCode "+responseCode);
            if(responseCode == HttpsURLConnection.HTTP_OK){
                InputStream in = urlConnection.getInputStream();
                ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
                int bufferSize = 1024;
                byte[] buffer = new byte[bufferSize];
                int len = 0;
                while ((len = in.read(buffer, 0, bufferSize)) != -1) {
                    byteBuffer.write(buffer, 0, len);
                }
                buffer = byteBuffer.toByteArray();
                inputLine = new String(buffer);
                Log_D("getSSOSign response = " + inputLine);
            }
        }
        catch (IOException e)
        {
            Log_E("getSSOSign IOException2 "+e);
        }
        // Returns the reply text, "" or "IOException", as in every other POST method in this
        // class.
        return inputLine;
    }

    /**
     * Builds the body from InstallationID, MediaUUID, ItemType and AccessType, and adds Quality
     * only when AccessType is "D" in either letter case. For AccessType "d" and quality "720" the
     * body gets a Quality key; for AccessType "S" it does not, whatever mQuality holds.
     * mAccessType must not be null, because equalsIgnoreCase would throw NullPointerException,
     * which neither catch handles.
     */
    public String getSignedUrl(String strUrl,String mInstallationID2,String mMediaUUID,String mItemType,String mFileExt,String mAccessType,String mQuality)
    {
        // Logs all seven arguments, including the ones that vary how the body is built.
        Log_D("getSignedUrl strUrl "+strUrl+" mInstallationID2 "+mInstallationID2+" mMediaUUID "+mMediaUUID+" mItemType "+mItemType+" mFileExt "+mFileExt+" mAccessType "+mAccessType+" mQuality "+mQuality);
        String inputLine = "IOException";
        try {
            URL url = new URL(strUrl);
            HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
            urlConnection.setConnectTimeout(15000);
            urlConnection.setReadTimeout(15000);
            String AUTH = ApiConstants.Username + ":" + ApiConstants.Password;
            byte[] encodedAuth = Base64.encode(AUTH.getBytes(), Base64.NO_WRAP);
            String authHeaderValue = "Basic " + new String(encodedAuth);
            urlConnection.setRequestProperty("Authorization", authHeaderValue);
            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("Cache-Control", "no-cache");
            urlConnection.setRequestProperty("Content-Type", "application/json");
            urlConnection.setRequestProperty("Accept", "application/json");
            urlConnection.setDoOutput(true);
            urlConnection.setDoInput(true);
            try {
                urlConnection.setSSLSocketFactory(new MySSLSocketFactory());
            }
            catch (KeyManagementException e)
            {
                Log_E("getSignedUrl KeyManagementException "+e);
            }
            catch (NoSuchAlgorithmException e)
            {
                Log_E("getSignedUrl NoSuchAlgorithmException "+e);
            }
            JSONObject jsonParam = new JSONObject();
            try
            {
                jsonParam.put("InstallationID", mInstallationID2);
                // MediaUUID and ItemType are sent as strings; a null value for either simply drops
                // its key.
                jsonParam.put("MediaUUID", mMediaUUID);
                jsonParam.put("ItemType", mItemType);
                jsonParam.put("AccessType", mAccessType);
                // equalsIgnoreCase treats "D" and "d" alike; any other value, including an empty
                // string, skips the Quality field.
                if(mAccessType.equalsIgnoreCase("D"))
                {
                    // Written only inside the "D" branch, so the Quality key exists only in that
                    // case; the value is sent unchanged as a string.
                    jsonParam.put("Quality",mQuality);
                }
                Log_E("getSignedUrl jsonParam " + jsonParam.toString());
                DataOutputStream os = new DataOutputStream(urlConnection.getOutputStream());
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, StandardCharsets.UTF_8));
                writer.write(jsonParam.toString());
                writer.close();
                os.close();
                inputLine = "";
            }
            catch(JSONException e)
            {
                Log_E("getSignedUrl JSONException "+e);
                inputLine = "IOException";
            }
            catch (IOException e)
            {
                Log_E("getSignedUrl IOException "+e);
                inputLine = "IOException";
            }
            // The reply to either access type is handled the same way: only 200 yields a body.
            int responseCode = urlConnection.getResponseCode();
            Log_D("getSignedUrl responseCode "+responseCode);
            if(responseCode == HttpsURLConnection.HTTP_OK){
                InputStream in = urlConnection.getInputStream();
                ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
                int bufferSize = 1024;
                byte[] buffer = new byte[bufferSize];
                int len = 0;
                while ((len = in.read(buffer, 0, bufferSize)) != -1) {
                    byteBuffer.write(buffer, 0, len);
                }
                buffer = byteBuffer.toByteArray();
                inputLine = new String(buffer);
                Log_D("getSignedUrl response = " + inputLine);
            }
        }
        catch (IOException e)
        {
            Log_E("getSignedUrl IOException2 "+e);
        }
        return inputLine;
    }

    /**
     * Posts InstallationID and Langcode and returns the reply; same body shape as getLsDetails and
     * cepSub.
     */
    public String getTicketDetails(String strUrl,String mInstallationID2,String mLangCode)
    {
        Log_D("getTicketDetails strUrl "+strUrl+" mInstallationID2 "+mInstallationID2+" mLangCode "+mLangCode);
        String inputLine = "IOException";
        try {
            URL url = new URL(strUrl);
            HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
            urlConnection.setConnectTimeout(15000);
            urlConnection.setReadTimeout(15000);
            String AUTH = ApiConstants.Username + ":" + ApiConstants.Password;
            byte[] encodedAuth = Base64.encode(AUTH.getBytes(), Base64.NO_WRAP);
            String authHeaderValue = "Basic " + new String(encodedAuth);
            urlConnection.setRequestProperty("Authorization", authHeaderValue);
            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("Cache-Control", "no-cache");
            urlConnection.setRequestProperty("Content-Type", "application/json");
            urlConnection.setRequestProperty("Accept", "application/json");
            urlConnection.setDoOutput(true);
            urlConnection.setDoInput(true);
            try {
                urlConnection.setSSLSocketFactory(new MySSLSocketFactory());
            }
            catch (KeyManagementException e)
            {
                Log_E("getTicketDetails KeyManagementException "+e);
            }
            catch (NoSuchAlgorithmException e)
            {
                Log_E("getTicketDetails NoSuchAlgorithmException "+e);
            }
            JSONObject jsonParam = new JSONObject();
            try
            {
                jsonParam.put("InstallationID", mInstallationID2);
                // The language code rides along with the installation id; a null one drops the
                // key.
                jsonParam.put("Langcode", mLangCode);
                Log_E("getTicketDetails jsonParam " + jsonParam.toString());
                DataOutputStream os = new DataOutputStream(urlConnection.getOutputStream());
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, StandardCharsets.UTF_8));
                writer.write(jsonParam.toString());
                writer.close();
                os.close();
                inputLine = "";
            }
            catch(JSONException e)
            {
                Log_E("getTicketDetails JSONException "+e);
                inputLine = "IOException";
            }
            catch (IOException e)
            {
                Log_E("getTicketDetails IOException "+e);
                inputLine = "IOException";
            }
            // A status above 200 leaves the empty string set when the body was written.
            int responseCode = urlConnection.getResponseCode();
            Log_D("getTicketDetails responseCode "+responseCode);
            if(responseCode == HttpsURLConnection.HTTP_OK){
                InputStream in = urlConnection.getInputStream();
                ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
                int bufferSize = 1024;
                byte[] buffer = new byte[bufferSize];
                int len = 0;
                while ((len = in.read(buffer, 0, bufferSize)) != -1) {
                    byteBuffer.write(buffer, 0, len);
                }
                buffer = byteBuffer.toByteArray();
                inputLine = new String(buffer);
                Log_D("getTicketDetails response = " + inputLine);
            }
        }
        catch (IOException e)
        {
            Log_E("getTicketDetails IOException2 "+e);
        }
        // The ticket data, if any, stays as raw text for the caller to parse.
        return inputLine;
    }

    /**
     * Posts AppSigID and MediaUUID, the only body here keyed by AppSigID instead of
     * InstallationID, and returns the reply as text. Its log lines are labelled "mPdfDownload",
     * which is the label to search for in the logs.
     */
    public String mPdfDownload_notused(String strUrl,String mAppSigID,String mMediaUUID)
    {
        Log_D("mPdfDownload strUrl "+strUrl+" mAppSigID "+mAppSigID+" mMediaUUID "+mMediaUUID);
        String inputLine = "IOException";
        try {
            URL url = new URL(strUrl);
            HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
            urlConnection.setConnectTimeout(15000);
            urlConnection.setReadTimeout(15000);
            String AUTH = ApiConstants.Username + ":" + ApiConstants.Password;
            byte[] encodedAuth = Base64.encode(AUTH.getBytes(), Base64.NO_WRAP);
            String authHeaderValue = "Basic " + new String(encodedAuth);
            urlConnection.setRequestProperty("Authorization", authHeaderValue);
            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("Cache-Control", "no-cache");
            urlConnection.setRequestProperty("Content-Type", "application/json");
            urlConnection.setRequestProperty("Accept", "application/json");
            urlConnection.setDoOutput(true);
            urlConnection.setDoInput(true);
            try {
                urlConnection.setSSLSocketFactory(new MySSLSocketFactory());
            }
            catch (KeyManagementException e)
            {
                Log_E("mPdfDownload KeyManagementException "+e);
            }
            catch (NoSuchAlgorithmException e)
            {
                Log_E("mPdfDownload NoSuchAlgorithmException "+e);
            }
            JSONObject jsonParam = new JSONObject();
            try
            {
                // AppSigID takes the place that InstallationID holds in the other bodies, so this
                // request carries no installation id.
                jsonParam.put("AppSigID", mAppSigID);
                jsonParam.put("MediaUUID", mMediaUUID);
                Log_E("mPdfDownload jsonParam " + jsonParam.toString());
                DataOutputStream os = new DataOutputStream(urlConnection.getOutputStream());
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, StandardCharsets.UTF_8));
                writer.write(jsonParam.toString());
                writer.close();
                os.close();
                inputLine = "";
            }
            catch(JSONException e)
            {
                Log_E("mPdfDownload JSONException "+e);
                inputLine = "IOException";
            }
            catch (IOException e)
            {
                Log_E("mPdfDownload IOException "+e);
                inputLine = "IOException";
            }
            // Like the other methods, a reply other than 200 returns "" without reading the body.
            int responseCode = urlConnection.getResponseCode();
            Log_D("mPdfDownload responseCode "+responseCode);
            if(responseCode == HttpsURLConnection.HTTP_OK){
                InputStream in = urlConnection.getInputStream();
                ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
                int bufferSize = 1024;
                byte[] buffer = new byte[bufferSize];
                int len = 0;
                while ((len = in.read(buffer, 0, bufferSize)) != -1) {
                    byteBuffer.write(buffer, 0, len);
                }
                buffer = byteBuffer.toByteArray();
                // The reply is turned into a String with the platform charset, the same conversion
                // used for JSON replies elsewhere.
                inputLine = new String(buffer);
                Log_D("mPdfDownload response = " + inputLine);
            }
        }
        catch (IOException e)
        {
            Log_E("mPdfDownload IOException2 "+e);
        }
        return inputLine;
    }

    /**
     * Posts InstallationID and a language code and returns the reply text. The language key is
     * spelled "LangCode" here, while most methods use "Langcode"; keys are sent exactly as
     * written.
     */
    public String mlBoughtList(String strUrl,String strInstallationID,String mLangCode)
    {
        Log_D("mlBoughtList strUrl "+strUrl+" strInstallationID "+strInstallationID+" mLangCode "+mLangCode);
        String inputLine = "IOException";
        try {
            URL url = new URL(strUrl);
            HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
            urlConnection.setConnectTimeout(15000);
            urlConnection.setReadTimeout(15000);
            String AUTH = ApiConstants.Username + ":" + ApiConstants.Password;
            byte[] encodedAuth = Base64.encode(AUTH.getBytes(), Base64.NO_WRAP);
            String authHeaderValue = "Basic " + new String(encodedAuth);
            urlConnection.setRequestProperty("Authorization", authHeaderValue);
            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("Cache-Control", "no-cache");
            urlConnection.setRequestProperty("Content-Type", "application/json");
            urlConnection.setRequestProperty("Accept", "application/json");
            urlConnection.setDoOutput(true);
            urlConnection.setDoInput(true);
            try {
                urlConnection.setSSLSocketFactory(new MySSLSocketFactory());
            }
            catch (KeyManagementException e)
            {
                Log_E("mlBoughtList KeyManagementException "+e);
            }
            catch (NoSuchAlgorithmException e)
            {
                Log_E("mlBoughtList NoSuchAlgorithmException "+e);
            }
            JSONObject jsonParam = new JSONObject();
            try
            {
                jsonParam.put("InstallationID", strInstallationID);
                // Capital C in "LangCode", as in mpList and msLicenseList.
                jsonParam.put("LangCode", mLangCode);
                Log_E("mlBoughtList jsonParam " + jsonParam.toString());
                DataOutputStream os = new DataOutputStream(urlConnection.getOutputStream());
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, StandardCharsets.UTF_8));
                writer.write(jsonParam.toString());
                writer.close();
                os.close();
                inputLine = "";
            }
            catch(JSONException e)
            {
                Log_E("mlBoughtList JSONException "+e);
                inputLine = "IOException";
            }
            catch (IOException e)
            {
                Log_E("mlBoughtList IOException "+e);
                inputLine = "IOException";
            }
            // If the write failed and the status still came back, the result can even be a reply
            // body despite the earlier error log.
            int responseCode = urlConnection.getResponseCode();
            Log_D("mlBoughtList responseCode "+responseCode);
            if(responseCode == HttpsURLConnection.HTTP_OK){
                InputStream in = urlConnection.getInputStream();
                ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
                int bufferSize = 1024;
                byte[] buffer = new byte[bufferSize];
                int len = 0;
                while ((len = in.read(buffer, 0, bufferSize)) != -1) {
                    byteBuffer.write(buffer, 0, len);
                }
                buffer = byteBuffer.toByteArray();
                inputLine = new String(buffer);
                Log_D("mlBoughtList response = " + inputLine);
            }
        }
        catch (IOException e)
        {
            Log_E("mlBoughtList IOException2 "+e);
        }
        // Three outcomes as elsewhere: reply text, "" or "IOException".
        return inputLine;
    }

    /**
     * Posts InstallationID, Langcode and ItemId. mItemId is sent as a string, so an id of "7"
     * becomes "ItemId":"7", not the number 7.
     */
    public String mlItemDesc(String strUrl,String mInstallationID2,String mLangCode,String mItemId)
    {
        Log_D("mlItemDesc strUrl "+strUrl+" mInstallationID2 "+mInstallationID2+" mLangCode "+mLangCode+" mItemId "+mItemId);
        String inputLine = "IOException";
        try {
            URL url = new URL(strUrl);
            HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
            urlConnection.setConnectTimeout(15000);
            urlConnection.setReadTimeout(15000);
            String AUTH = ApiConstants.Username + ":" + ApiConstants.Password;
            byte[] encodedAuth = Base64.encode(AUTH.getBytes(), Base64.NO_WRAP);
            String authHeaderValue = "Basic " + new String(encodedAuth);
            urlConnection.setRequestProperty("Authorization", authHeaderValue);
            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("Cache-Control", "no-cache");
            urlConnection.setRequestProperty("Content-Type", "application/json");
            urlConnection.setRequestProperty("Accept", "application/json");
            urlConnection.setDoOutput(true);
            urlConnection.setDoInput(true);
            try {
                urlConnection.setSSLSocketFactory(new MySSLSocketFactory());
            }
            catch (KeyManagementException e)
            {
                Log_E("mlItemDesc KeyManagementException "+e);
            }
            catch (NoSuchAlgorithmException e)
            {
                Log_E("mlItemDesc NoSuchAlgorithmException "+e);
            }
            JSONObject jsonParam = new JSONObject();
            try
            {
                jsonParam.put("InstallationID", mInstallationID2);
                jsonParam.put("Langcode", mLangCode);
                // The item id is the field that selects the item; it goes last in the body and is
                // sent unchanged.
                jsonParam.put("ItemId", mItemId);
                Log_E("mlItemDesc jsonParam " + jsonParam.toString());
                DataOutputStream os = new DataOutputStream(urlConnection.getOutputStream());
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, StandardCharsets.UTF_8));
                writer.write(jsonParam.toString());
                writer.close();
                os.close();
                inputLine = "";
            }
            catch(JSONException e)
            {
                Log_E("mlItemDesc JSONException "+e);
                inputLine = "IOException";
            }
            catch (IOException e)
            {
                Log_E("mlItemDesc IOException "+e);
                inputLine = "IOException";
            }
            // Blocks for the status within the 15000 ms read timeout.
            int responseCode = urlConnection.getResponseCode();
            Log_D("mlItemDesc responseCode "+responseCode);
            if(responseCode == HttpsURLConnection.HTTP_OK){
                InputStream in = urlConnection.getInputStream();
                ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
                int bufferSize = 1024;
                byte[] buffer = new byte[bufferSize];
                int len = 0;
                while ((len = in.read(buffer, 0, bufferSize)) != -1) {
                    byteBuffer.write(buffer, 0, len);
                }
                buffer = byteBuffer.toByteArray();
                inputLine = new String(buffer);
                Log_D("mlItemDesc response = " + inputLine);
            }
        }
        catch (IOException e)
        {
            Log_E("mlItemDesc IOException2 "+e);
        }
        return inputLine;
    }

    /**
     * Same body as mlItemDesc, with InstallationID, Langcode and ItemId; the two differ only in
     * the URL the caller supplies and the log labels.
     */
    public String mlItemDetails(String strUrl,String mInstallationID2,String mLangCode,String mItemId)
    {
        Log_D("mlItemDetails strUrl "+strUrl+" mInstallationID2 "+mInstallationID2+" mLangCode "+mLangCode+" mItemId "+mItemId);
        String inputLine = "IOException";
        try {
            URL url = new URL(strUrl);
            HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
            urlConnection.setConnectTimeout(15000);
            urlConnection.setReadTimeout(15000);
            String AUTH = ApiConstants.Username + ":" + ApiConstants.Password;
            byte[] encodedAuth = Base64.encode(AUTH.getBytes(), Base64.NO_WRAP);
            String authHeaderValue = "Basic " + new String(encodedAuth);
            urlConnection.setRequestProperty("Authorization", authHeaderValue);
            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("Cache-Control", "no-cache");
            urlConnection.setRequestProperty("Content-Type", "application/json");
            urlConnection.setRequestProperty("Accept", "application/json");
            urlConnection.setDoOutput(true);
            urlConnection.setDoInput(true);
            try {
                urlConnection.setSSLSocketFactory(new MySSLSocketFactory());
            }
            catch (KeyManagementException e)
            {
                Log_E("mlItemDetails KeyManagementException "+e);
            }
            catch (NoSuchAlgorithmException e)
            {
                Log_E("mlItemDetails NoSuchAlgorithmException "+e);
            }
            JSONObject jsonParam = new JSONObject();
            try
            {
                jsonParam.put("InstallationID", mInstallationID2);
                jsonParam.put("Langcode", mLangCode);
                // Identical key set to mlItemDesc, so which endpoint answers is decided only by
                // strUrl.
                jsonParam.put("ItemId", mItemId);
                Log_E("mlItemDetails jsonParam " + jsonParam.toString());
                DataOutputStream os = new DataOutputStream(urlConnection.getOutputStream());
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, StandardCharsets.UTF_8));
                writer.write(jsonParam.toString());
                writer.close();
                os.close();
                inputLine = "";
            }
            catch(JSONException e)
            {
                Log_E("mlItemDetails JSONException "+e);
                inputLine = "IOException";
            }
            catch (IOException e)
            {
                Log_E("mlItemDetails IOException "+e);
                inputLine = "IOException";
            }
            // The status is logged at debug level, while the body was logged at error level above.
            int responseCode = urlConnection.getResponseCode();
            Log_D("mlItemDetails responseCode "+responseCode);
            if(responseCode == HttpsURLConnection.HTTP_OK){
                InputStream in = urlConnection.getInputStream();
                ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
                int bufferSize = 1024;
                byte[] buffer = new byte[bufferSize];
                int len = 0;
                while ((len = in.read(buffer, 0, bufferSize)) != -1) {
                    byteBuffer.write(buffer, 0, len);
                }
                buffer = byteBuffer.toByteArray();
                inputLine = new String(buffer);
                Log_D("mlItemDetails response = " + inputLine);
            }
        }
        catch (IOException e)
        {
            Log_E("mlItemDetails IOException2 "+e);
        }
        return inputLine;
    }

    /**
     * Posts InstallationID, Langcode, a notification service type and RegId, with 30000 ms connect
     * and read timeouts instead of 15000. The entry log records only the URL, installation id and
     * language; notifServType and regId appear later in the logged body.
     */
    public String mlMasterSync(String strUrl,String mInstallationID2,String mLangCode,String notifServType,String regId)
    {
        Log_D("mlMasterSync strUrl "+strUrl+" mInstallationID2 "+mInstallationID2+" mLangCode "+mLangCode);
        String inputLine = "IOException";
        try {
            URL url = new URL(strUrl);
            HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
            // The doubled limits allow up to 30 s per phase before an IOException; mpDetails,
            // mpList and mpMasterSync use the same longer limits.
            urlConnection.setConnectTimeout(30000);
            urlConnection.setReadTimeout(30000);
            String AUTH = ApiConstants.Username + ":" + ApiConstants.Password;
            byte[] encodedAuth = Base64.encode(AUTH.getBytes(), Base64.NO_WRAP);
            String authHeaderValue = "Basic " + new String(encodedAuth);
            urlConnection.setRequestProperty("Authorization", authHeaderValue);
            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("Cache-Control", "no-cache");
            urlConnection.setRequestProperty("Content-Type", "application/json");
            urlConnection.setRequestProperty("Accept", "application/json");
            urlConnection.setDoOutput(true);
            urlConnection.setDoInput(true);
            try {
                urlConnection.setSSLSocketFactory(new MySSLSocketFactory());
            }
            catch (KeyManagementException e)
            {
                Log_E("mlMasterSync KeyManagementException "+e);
            }
            catch (NoSuchAlgorithmException e)
            {
                Log_E("mlMasterSync NoSuchAlgorithmException "+e);
            }
            JSONObject jsonParam = new JSONObject();
            try
            {
                jsonParam.put("InstallationID", mInstallationID2);
                jsonParam.put("Langcode", mLangCode);
                jsonParam.put("NotifServType ", notifServType);
                // RegId is sent as given; a null regId drops the key from the body.
                jsonParam.put("RegId", regId);
                Log_E("mlMasterSync jsonParam " + jsonParam.toString());
                DataOutputStream os = new DataOutputStream(urlConnection.getOutputStream());
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, StandardCharsets.UTF_8));
                writer.write(jsonParam.toString());
                writer.close();
                os.close();
                inputLine = "";
            }
            catch(JSONException e)
            {
                Log_E("mlMasterSync JSONException "+e);
                inputLine = "IOException";
            }
            catch (IOException e)
            {
                Log_E("mlMasterSync IOException "+e);
                inputLine = "IOException";
            }
            // With the longer read timeout, this call can block for up to 30 s waiting for the
            // status.
            int responseCode = urlConnection.getResponseCode();
            Log_D("mlMasterSync responseCode "+responseCode);
            if(responseCode == HttpsURLConnection.HTTP_OK){
                InputStream in = urlConnection.getInputStream();
                ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
                int bufferSize = 1024;
                byte[] buffer = new byte[bufferSize];
                int len = 0;
                while ((len = in.read(buffer, 0, bufferSize)) != -1) {
                    byteBuffer.write(buffer, 0, len);
                }
                buffer = byteBuffer.toByteArray();
                inputLine = new String(buffer);
                Log_D("mlMasterSync response = " + inputLine);
            }
        }
        catch (IOException e)
        {
            Log_E("mlMasterSync IOException2 "+e);
        }
        // A sync reply is returned whole; applying it is left to the caller.
        return inputLine;
    }

    /**
     * Posts InstallationID, MediaUUID and a credit value under the lowercase key "credits". The
     * credit value is passed through as the caller's string; nothing here checks it against a
     * balance, so the server's reply is the only result.
     */
    public String mlPurchase(String strUrl,String mInstallationID2,String mMediaUUID,String mCreditsBal)
    {
        Log_D("mlPurchase strUrl "+strUrl+" mInstallationID2 "+mInstallationID2+" mMediaUUID "+mMediaUUID+" mCreditsBal "+mCreditsBal);
        String inputLine = "IOException";
        try {
            URL url = new URL(strUrl);
            HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
            urlConnection.setConnectTimeout(15000);
            urlConnection.setReadTimeout(15000);
            String AUTH = ApiConstants.Username + ":" + ApiConstants.Password;
            byte[] encodedAuth = Base64.encode(AUTH.getBytes(), Base64.NO_WRAP);
            String authHeaderValue = "Basic " + new String(encodedAuth);
            urlConnection.setRequestProperty("Authorization", authHeaderValue);
            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("Cache-Control", "no-cache");
            urlConnection.setRequestProperty("Content-Type", "application/json");
            urlConnection.setRequestProperty("Accept", "application/json");
            urlConnection.setDoOutput(true);
            urlConnection.setDoInput(true);
            try {
                urlConnection.setSSLSocketFactory(new MySSLSocketFactory());
            }
            catch (KeyManagementException e)
            {
                Log_E("mlPurchase KeyManagementException "+e);
            }
            catch (NoSuchAlgorithmException e)
            {
                Log_E("mlPurchase NoSuchAlgorithmException "+e);
            }
            JSONObject jsonParam = new JSONObject();
            try
            {
                jsonParam.put("InstallationID", mInstallationID2);
                jsonParam.put("MediaUUID", mMediaUUID);
                // Sent as a JSON string, so "10" arrives as "10", not 10.
                jsonParam.put("credits", mCreditsBal);
                Log_E("mlPurchase jsonParam " + jsonParam.toString());
                DataOutputStream os = new DataOutputStream(urlConnection.getOutputStream());
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, StandardCharsets.UTF_8));
                writer.write(jsonParam.toString());
                writer.close();
                os.close();
                inputLine = "";
            }
            catch(JSONException e)
            {
                Log_E("mlPurchase JSONException "+e);
                inputLine = "IOException";
            }
            catch (IOException e)
            {
                Log_E("mlPurchase IOException "+e);
                inputLine = "IOException";
            }
            // A purchase whose reply status is not 200 returns "", the same as for any other
            // request in this class.
            int responseCode = urlConnection.getResponseCode();
            Log_D("mlPurchase responseCode "+responseCode);
            if(responseCode == HttpsURLConnection.HTTP_OK){
                InputStream in = urlConnection.getInputStream();
                ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
                int bufferSize = 1024;
                byte[] buffer = new byte[bufferSize];
                int len = 0;
                while ((len = in.read(buffer, 0, bufferSize)) != -1) {
                    byteBuffer.write(buffer, 0, len);
                }
                buffer = byteBuffer.toByteArray();
                inputLine = new String(buffer);
                Log_D("mlPurchase response = " + inputLine);
            }
        }
        catch (IOException e)
        {
            Log_E("mlPurchase IOException2 "+e);
        }
        // The caller tells a completed purchase apart from a failure only by the text returned.
        return inputLine;
    }

    /**
     * Posts InstallationID, Langcode and LastSyncDate with the standard 15000 ms timeouts, unlike
     * mlMasterSync. The date string is sent unchanged, in whatever format the caller supplies.
     */
    public String mlRegularSync(String strUrl,String mInstallationID2,String mLangCode,String mLastSyncDate)
    {
        Log_D("mlRegularSync strUrl "+strUrl+" mInstallationID2 "+mInstallationID2+" mLangCode "+mLangCode+" mLastSyncDate "+mLastSyncDate);
        String inputLine = "IOException";
        try {
            URL url = new URL(strUrl);
            HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
            urlConnection.setConnectTimeout(15000);
            urlConnection.setReadTimeout(15000);
            String AUTH = ApiConstants.Username + ":" + ApiConstants.Password;
            byte[] encodedAuth = Base64.encode(AUTH.getBytes(), Base64.NO_WRAP);
            String authHeaderValue = "Basic " + new String(encodedAuth);
            urlConnection.setRequestProperty("Authorization", authHeaderValue);
            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("Cache-Control", "no-cache");
            urlConnection.setRequestProperty("Content-Type", "application/json");
            urlConnection.setRequestProperty("Accept", "application/json");
            urlConnection.setDoOutput(true);
            urlConnection.setDoInput(true);
            try {
                urlConnection.setSSLSocketFactory(new MySSLSocketFactory());
            }
            catch (KeyManagementException e)
            {
                Log_E("mlRegularSync KeyManagementException "+e);
            }
            catch (NoSuchAlgorithmException e)
            {
                Log_E("mlRegularSync NoSuchAlgorithmException "+e);
            }
            JSONObject jsonParam = new JSONObject();
            try
            {
                jsonParam.put("InstallationID", mInstallationID2);
                jsonParam.put("Langcode", mLangCode);
                // A null mLastSyncDate removes the key, so the server gets only the installation
                // id and language.
                jsonParam.put("LastSyncDate",mLastSyncDate);
                Log_E("mlRegularSync jsonParam " + jsonParam.toString());
                DataOutputStream os = new DataOutputStream(urlConnection.getOutputStream());
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, StandardCharsets.UTF_8));
                writer.write(jsonParam.toString());
                writer.close();
                os.close();
                inputLine = "";
            }
            catch(JSONException e)
            {
                Log_E("mlRegularSync JSONException "+e);
                inputLine = "IOException";
            }
            catch (IOException e)
            {
                Log_E("mlRegularSync IOException "+e);
                inputLine = "IOException";
            }
            // Reached even when the write failed; that failure is visible only in the error log,
            // not in a separate return value.
            int responseCode = urlConnection.getResponseCode();
            Log_D("mlRegularSync responseCode "+responseCode);
            if(responseCode == HttpsURLConnection.HTTP_OK){
                InputStream in = urlConnection.getInputStream();
                ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
                int bufferSize = 1024;
                byte[] buffer = new byte[bufferSize];
                int len = 0;
                while ((len = in.read(buffer, 0, bufferSize)) != -1) {
                    byteBuffer.write(buffer, 0, len);
                }
                buffer = byteBuffer.toByteArray();
                inputLine = new String(buffer);
                Log_D("mlRegularSync response = " + inputLine);
            }
        }
        catch (IOException e)
        {
            Log_E("mlRegularSync IOException2 "+e);
        }
        return inputLine;
    }

    /**
     * Posts InstallationID, Langcode and MPackId with 30000 ms timeouts, and returns the reply
     * text or the usual "" and "IOException" results.
     */
    public String mpDetails(String strUrl,String mInstallationID2,String mLangCode,String mPackId)
    {
        Log_D("mpDetails strUrl "+strUrl+" mInstallationID2 "+mInstallationID2+" mLangCode "+mLangCode+" mItemId "+mPackId);
        String inputLine = "IOException";
        try {
            URL url = new URL(strUrl);
            HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
            // Longer connect and read limits, as in mlMasterSync.
            urlConnection.setConnectTimeout(30000);
            urlConnection.setReadTimeout(30000);
            String AUTH = ApiConstants.Username + ":" + ApiConstants.Password;
            byte[] encodedAuth = Base64.encode(AUTH.getBytes(), Base64.NO_WRAP);
            String authHeaderValue = "Basic " + new String(encodedAuth);
            urlConnection.setRequestProperty("Authorization", authHeaderValue);
            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("Cache-Control", "no-cache");
            urlConnection.setRequestProperty("Content-Type", "application/json");
            urlConnection.setRequestProperty("Accept", "application/json");
            urlConnection.setDoOutput(true);
            urlConnection.setDoInput(true);
            try {
                urlConnection.setSSLSocketFactory(new MySSLSocketFactory());
            }
            catch (KeyManagementException e)
            {
                Log_E("mpDetails KeyManagementException "+e);
            }
            catch (NoSuchAlgorithmException e)
            {
                Log_E("mpDetails NoSuchAlgorithmException "+e);
            }
            JSONObject jsonParam = new JSONObject();
            try
            {
                jsonParam.put("InstallationID", mInstallationID2);
                jsonParam.put("Langcode", mLangCode);
                // The pack id is the third body field and is sent as a string under MPackId.
                jsonParam.put("MPackId", mPackId);
                Log_E("mpDetails jsonParam " + jsonParam.toString());
                DataOutputStream os = new DataOutputStream(urlConnection.getOutputStream());
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, StandardCharsets.UTF_8));
                writer.write(jsonParam.toString());
                writer.close();
                os.close();
                inputLine = "";
            }
            catch(JSONException e)
            {
                Log_E("mpDetails JSONException "+e);
                inputLine = "IOException";
            }
            catch (IOException e)
            {
                Log_E("mpDetails IOException "+e);
                inputLine = "IOException";
            }
            int responseCode = urlConnection.getResponseCode();
            Log_D("mpDetails responseCode "+responseCode);
            if(responseCode == HttpsURLConnection.HTTP_OK){
                InputStream in = urlConnection.getInputStream();
                ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
                int bufferSize = 1024;
                byte[] buffer = new byte[bufferSize];
                int len = 0;
                while ((len = in.read(buffer, 0, bufferSize)) != -1) {
                    byteBuffer.write(buffer, 0, len);
                }
                buffer = byteBuffer.toByteArray();
                inputLine = new String(buffer);
                Log_D("mpDetails response = " + inputLine);
            }
        }
        catch (IOException e)
        {
            Log_E("mpDetails IOException2 "+e);
        }
        return inputLine;
    }

    /**
     * Posts InstallationID, LangCode with a capital C, and MPLastSyncDate, with 30000 ms timeouts,
     * and returns the reply.
     */
    public String mpList(String strUrl,String strInstallationID,String mLangCode,String mMpListLastSyncDate)
    {
        Log_D("mpList strUrl "+strUrl+" strInstallationID "+strInstallationID+" mLangCode "+mLangCode+" mMpListLastSyncDate "+mMpListLastSyncDate);
        String inputLine = "IOException";
        try {
            URL url = new URL(strUrl);
            HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
            urlConnection.setConnectTimeout(30000);
            urlConnection.setReadTimeout(30000);
            String AUTH = ApiConstants.Username + ":" + ApiConstants.Password;
            byte[] encodedAuth = Base64.encode(AUTH.getBytes(), Base64.NO_WRAP);
            String authHeaderValue = "Basic " + new String(encodedAuth);
            urlConnection.setRequestProperty("Authorization", authHeaderValue);
            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("Cache-Control", "no-cache");
            urlConnection.setRequestProperty("Content-Type", "application/json");
            urlConnection.setRequestProperty("Accept", "application/json");
            urlConnection.setDoOutput(true);
            urlConnection.setDoInput(true);
            try {
                urlConnection.setSSLSocketFactory(new MySSLSocketFactory());
            }
            catch (KeyManagementException e)
            {
                Log_E("mpList KeyManagementException "+e);
            }
            catch (NoSuchAlgorithmException e)
            {
                Log_E("mpList NoSuchAlgorithmException "+e);
            }
            JSONObject jsonParam = new JSONObject();
            try
            {
                jsonParam.put("InstallationID", strInstallationID);
                jsonParam.put("LangCode", mLangCode);
                // The last-sync date is forwarded as the caller formatted it; a null drops the
                // key.
                jsonParam.put("MPLastSyncDate", mMpListLastSyncDate);
                Log_E("mpList jsonParam " + jsonParam.toString());
                DataOutputStream os = new DataOutputStream(urlConnection.getOutputStream());
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, StandardCharsets.UTF_8));
                writer.write(jsonParam.toString());
                writer.close();
                os.close();
                inputLine = "";
            }
            catch(JSONException e)
            {
                Log_E("mpList JSONException "+e);
                inputLine = "IOException";
            }
            catch (IOException e)
            {
                Log_E("mpList IOException "+e);
                inputLine = "IOException";
            }
            // With the 30000 ms read timeout, a slow server can hold this call for up to 30 s
            // here.
            int responseCode = urlConnection.getResponseCode();
            Log_D("mpList responseCode "+responseCode);
            if(responseCode == HttpsURLConnection.HTTP_OK){
                InputStream in = urlConnection.getInputStream();
                ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
                int bufferSize = 1024;
                byte[] buffer = new byte[bufferSize];
                int len = 0;
                while ((len = in.read(buffer, 0, bufferSize)) != -1) {
                    byteBuffer.write(buffer, 0, len);
                }
                buffer = byteBuffer.toByteArray();
                inputLine = new String(buffer);
                Log_D("mpList response = " + inputLine);
            }
        }
        catch (IOException e)
        {
            Log_E("mpList IOException2 "+e);
        }
        return inputLine;
    }

    /**
     * Posts InstallationID and Langcode with 30000 ms timeouts; the body matches cepSub's, but the
     * waits are twice as long.
     */
    public String mpMasterSync(String strUrl,String mInstallationID2,String mLangCode)
    {
        Log_D("mpMasterSync strUrl "+strUrl+" mInstallationID2 "+mInstallationID2+" mLangCode "+mLangCode);
        String inputLine = "IOException";
        try {
            URL url = new URL(strUrl);
            HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
            urlConnection.setConnectTimeout(30000);
            urlConnection.setReadTimeout(30000);
            String AUTH = ApiConstants.Username + ":" + ApiConstants.Password;
            byte[] encodedAuth = Base64.encode(AUTH.getBytes(), Base64.NO_WRAP);
            String authHeaderValue = "Basic " + new String(encodedAuth);
            urlConnection.setRequestProperty("Authorization", authHeaderValue);
            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("Cache-Control", "no-cache");
            urlConnection.setRequestProperty("Content-Type", "application/json");
            urlConnection.setRequestProperty("Accept", "application/json");
            urlConnection.setDoOutput(true);
            urlConnection.setDoInput(true);
            try {
                urlConnection.setSSLSocketFactory(new MySSLSocketFactory());
            }
            catch (KeyManagementException e)
            {
                Log_E("mpMasterSync KeyManagementException "+e);
            }
            catch (NoSuchAlgorithmException e)
            {
                Log_E("mpMasterSync NoSuchAlgorithmException "+e);
            }
            JSONObject jsonParam = new JSONObject();
            try
            {
                jsonParam.put("InstallationID", mInstallationID2);
                // Same two fields as cepSub; only the URL and timeouts differ.
                jsonParam.put("Langcode", mLangCode);
                Log_E("mpMasterSync jsonParam " + jsonParam.toString());
                DataOutputStream os = new DataOutputStream(urlConnection.getOutputStream());
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, StandardCharsets.UTF_8));
                writer.write(jsonParam.toString());
                writer.close();
                os.close();
                inputLine = "";
            }
            catch(JSONException e)
            {
                Log_E("mpMasterSync JSONException "+e);
                inputLine = "IOException";
            }
            catch (IOException e)
            {
                Log_E("mpMasterSync IOException "+e);
                inputLine = "IOException";
            }
            // A timeout here goes to the outer catch and returns "", because the body was already
            // written.
            int responseCode = urlConnection.getResponseCode();
            Log_D("mpMasterSync responseCode "+responseCode);
            if(responseCode == HttpsURLConnection.HTTP_OK){
                InputStream in = urlConnection.getInputStream();
                ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
                int bufferSize = 1024;
                byte[] buffer = new byte[bufferSize];
                int len = 0;
                while ((len = in.read(buffer, 0, bufferSize)) != -1) {
                    byteBuffer.write(buffer, 0, len);
                }
                buffer = byteBuffer.toByteArray();
                inputLine = new String(buffer);
                Log_D("mpMasterSync response = " + inputLine);
            }
        }
        catch (IOException e)
        {
            Log_E("mpMasterSync IOException2 "+e);
        }
        return inputLine;
    }

    /**
     * Posts InstallationID, MPackId and credits; it parallels mlPurchase but is keyed by pack id
     * instead of MediaUUID.
     */
    public String mpPurchase(String strUrl,String mInstallationID2,String mMPackId,String mCredits)
    {
        Log_D("mpPurchase strUrl "+strUrl+" mInstallationID2 "+mInstallationID2+" mMPackId "+mMPackId+" mCredits "+mCredits);
        String inputLine = "IOException";
        try {
            URL url = new URL(strUrl);
            HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
            urlConnection.setConnectTimeout(15000);
            urlConnection.setReadTimeout(15000);
            String AUTH = ApiConstants.Username + ":" + ApiConstants.Password;
            byte[] encodedAuth = Base64.encode(AUTH.getBytes(), Base64.NO_WRAP);
            String authHeaderValue = "Basic " + new String(encodedAuth);
            urlConnection.setRequestProperty("Authorization", authHeaderValue);
            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("Cache-Control", "no-cache");
            urlConnection.setRequestProperty("Content-Type", "application/json");
            urlConnection.setRequestProperty("Accept", "application/json");
            urlConnection.setDoOutput(true);
            urlConnection.setDoInput(true);
            try {
                urlConnection.setSSLSocketFactory(new MySSLSocketFactory());
            }
            catch (KeyManagementException e)
            {
                Log_E("mpPurchase KeyManagementException "+e);
            }
            catch (NoSuchAlgorithmException e)
            {
                Log_E("mpPurchase NoSuchAlgorithmException "+e);
            }
            JSONObject jsonParam = new JSONObject();
            try
            {
                jsonParam.put("InstallationID", mInstallationID2);
                jsonParam.put("MPackId", mMPackId);
                // Lowercase "credits", the same key that mlPurchase and msLicense use.
                jsonParam.put("credits", mCredits);
                Log_E("mpPurchase jsonParam " + jsonParam.toString());
                DataOutputStream os = new DataOutputStream(urlConnection.getOutputStream());
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, StandardCharsets.UTF_8));
                writer.write(jsonParam.toString());
                writer.close();
                os.close();
                inputLine = "";
            }
            catch(JSONException e)
            {
                Log_E("mpPurchase JSONException "+e);
                inputLine = "IOException";
            }
            catch (IOException e)
            {
                Log_E("mpPurchase IOException "+e);
                inputLine = "IOException";
            }
            // The purchase outcome is known only from this status and the reply body read after
            // it.
            int responseCode = urlConnection.getResponseCode();
            Log_D("mpPurchase responseCode "+responseCode);
            if(responseCode == HttpsURLConnection.HTTP_OK){
                InputStream in = urlConnection.getInputStream();
                ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
                int bufferSize = 1024;
                byte[] buffer = new byte[bufferSize];
                int len = 0;
                while ((len = in.read(buffer, 0, bufferSize)) != -1) {
                    byteBuffer.write(buffer, 0, len);
                }
                buffer = byteBuffer.toByteArray();
                inputLine = new String(buffer);
                Log_D("mpPurchase response = " + inputLine);
            }
        }
        catch (IOException e)
        {
            Log_E("mpPurchase IOException2 "+e);
        }
        return inputLine;
    }

    /**
     * Posts thirteen fields, one for each parameter after strUrl, and returns the reply text. The
     * keys do not follow the parameter order: mProfileId is the sixth parameter but becomes the
     * third key, MSProfileId. Several keys are renamed, for example mWelcome becomes WelcomeMsg
     * and mSelectDate becomes ShareExpire.
     */
    public String msDetails(String strUrl,String mInstallationID2,String mMediaUUID,String mTitle,String mWelcome,String mProfileId,String mSelectDate,String mIbo,String mPhone,String mCompany,String mBio,String mMSLangCode,String mShowTitle,String mShowDesc)
    {
        // The entry log prints all fourteen arguments; the last two labels have no space before
        // their values.
        Log_D("msDetails strUrl "+strUrl+" mInstallationID2 "+mInstallationID2+" mMediaUUID "+mMediaUUID+" mTitle "+mTitle+" mWelcome "+mWelcome+" mProfileId "+mProfileId+" mSelectDate "+mSelectDate+" mIbo "+mIbo+" mPhone "+mPhone+" mCompany "+mCompany+" mBio "+mBio+" mMSLangCode "+mMSLangCode+"mShowTitle"+mShowTitle+"mShowDesc"+mShowDesc);
        String inputLine = "IOException";
        try {
            URL url = new URL(strUrl);
            HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
            urlConnection.setConnectTimeout(15000);
            urlConnection.setReadTimeout(15000);
            String AUTH = ApiConstants.Username + ":" + ApiConstants.Password;
            byte[] encodedAuth = Base64.encode(AUTH.getBytes(), Base64.NO_WRAP);
            String authHeaderValue = "Basic " + new String(encodedAuth);
            urlConnection.setRequestProperty("Authorization", authHeaderValue);
            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("Cache-Control", "no-cache");
            urlConnection.setRequestProperty("Content-Type", "application/json");
            urlConnection.setRequestProperty("Accept", "application/json");
            urlConnection.setDoOutput(true);
            urlConnection.setDoInput(true);
            try {
                urlConnection.setSSLSocketFactory(new MySSLSocketFactory());
            }
            catch (KeyManagementException e)
            {
                Log_E("msDetails KeyManagementException "+e);
            }
            catch (NoSuchAlgorithmException e)
            {
                Log_E("msDetails NoSuchAlgorithmException "+e);
            }
            JSONObject jsonParam = new JSONObject();
            try
            {
                jsonParam.put("InstallationID", mInstallationID2);
                jsonParam.put("MediaUUID", mMediaUUID);
                // The profile id is placed right after MediaUUID, ahead of the text fields.
                jsonParam.put("MSProfileId", mProfileId);
                jsonParam.put("Title", mTitle);
                jsonParam.put("WelcomeMsg", mWelcome);
                // The date chosen by the caller is sent as ShareExpire, unchanged and as a string.
                jsonParam.put("ShareExpire", mSelectDate);
                // The Show fields take their values straight from the caller; nothing here
                // converts them to booleans.
                jsonParam.put("ShowIBO", mIbo);
                jsonParam.put("ShowPhone", mPhone);
                jsonParam.put("ShowCompName", mCompany);
                jsonParam.put("ShowBio", mBio);
                // The language for this request has its own key, MSLangCode, separate from the
                // Langcode key other methods send.
                jsonParam.put("MSLangCode",mMSLangCode);
                jsonParam.put("ShowTitle",mShowTitle);
                jsonParam.put("ShowDesc",mShowDesc);
                Log_E("msDetails jsonParam " + jsonParam.toString());
                DataOutputStream os = new DataOutputStream(urlConnection.getOutputStream());
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, StandardCharsets.UTF_8));
                writer.write(jsonParam.toString());
                writer.close();
                os.close();
                inputLine = "";
            }
            catch(JSONException e)
            {
                Log_E("msDetails JSONException "+e);
                inputLine = "IOException";
            }
            catch (IOException e)
            {
                Log_E("msDetails IOException "+e);
                inputLine = "IOException";
            }
            // All thirteen fields are sent in one request; the status decides whether the reply is
            // read.
            int responseCode = urlConnection.getResponseCode();
            Log_D("msDetails responseCode "+responseCode);
            if(responseCode == HttpsURLConnection.HTTP_OK){
                InputStream in = urlConnection.getInputStream();
                ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
                int bufferSize = 1024;
                byte[] buffer = new byte[bufferSize];
                int len = 0;
                while ((len = in.read(buffer, 0, bufferSize)) != -1) {
                    byteBuffer.write(buffer, 0, len);
                }
                buffer = byteBuffer.toByteArray();
                inputLine = new String(buffer);
                Log_D("msDetails response = " + inputLine);
            }
        }
        catch (IOException e)
        {
            Log_E("msDetails IOException2 "+e);
        }
        return inputLine;
    }

    /**
     * Posts InstallationID, MediaUUID and credits, the same body shape as mlPurchase, and returns
     * the reply text.
     */
    public String msLicense(String strUrl,String mInstallationID2,String mMediaUUID,String mCreditsBal)
    {
        Log_D("msLicense strUrl "+strUrl+" mInstallationID2 "+mInstallationID2+" mMediaUUID "+mMediaUUID+" mCreditsBal "+mCreditsBal);
        String inputLine = "IOException";
        try {
            URL url = new URL(strUrl);
            HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
            urlConnection.setConnectTimeout(15000);
            urlConnection.setReadTimeout(15000);
            String AUTH = ApiConstants.Username + ":" + ApiConstants.Password;
            byte[] encodedAuth = Base64.encode(AUTH.getBytes(), Base64.NO_WRAP);
            String authHeaderValue = "Basic " + new String(encodedAuth);
            urlConnection.setRequestProperty("Authorization", authHeaderValue);
            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("Cache-Control", "no-cache");
            urlConnection.setRequestProperty("Content-Type", "application/json");
            urlConnection.setRequestProperty("Accept", "application/json");
            urlConnection.setDoOutput(true);
            urlConnection.setDoInput(true);
            try {
                urlConnection.setSSLSocketFactory(new MySSLSocketFactory());
            }
            catch (KeyManagementException e)
            {
                Log_E("msLicense KeyManagementException "+e);
            }
            catch (NoSuchAlgorithmException e)
            {
                Log_E("msLicense NoSuchAlgorithmException "+e);
            }
            JSONObject jsonParam = new JSONObject();
            try
            {
                jsonParam.put("InstallationID", mInstallationID2);
                jsonParam.put("MediaUUID", mMediaUUID);
                // The credit value is forwarded as a string, exactly as in mlPurchase.
                jsonParam.put("credits", mCreditsBal);
                Log_E("msLicense jsonParam " + jsonParam.toString());
                DataOutputStream os = new DataOutputStream(urlConnection.getOutputStream());
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, StandardCharsets.UTF_8));
                writer.write(jsonParam.toString());
                writer.close();
                os.close();
                inputLine = "";
            }
            catch(JSONException e)
            {
                Log_E("msLicense JSONException "+e);
                inputLine = "IOException";
            }
            catch (IOException e)
            {
                Log_E("msLicense IOException "+e);
                inputLine = "IOException";
            }
            // A reply other than 200 returns "", so a license request that gets no 200 cannot be
            // told apart from one that got an empty body.
            int responseCode = urlConnection.getResponseCode();
            Log_D("msLicense responseCode "+responseCode);
            if(responseCode == HttpsURLConnection.HTTP_OK){
                InputStream in = urlConnection.getInputStream();
                ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
                int bufferSize = 1024;
                byte[] buffer = new byte[bufferSize];
                int len = 0;
                while ((len = in.read(buffer, 0, bufferSize)) != -1) {
                    byteBuffer.write(buffer, 0, len);
                }
                buffer = byteBuffer.toByteArray();
                inputLine = new String(buffer);
                Log_D("msLicense response = " + inputLine);
            }
        }
        catch (IOException e)
        {
            Log_E("msLicense IOException2 "+e);
        }
        return inputLine;
    }

    /**
     * Posts InstallationID and LangCode, with a capital C as in mlBoughtList, and returns the
     * reply.
     */
    public String msLicenseList(String strUrl,String strInstallationID,String mLangCode)
    {
        Log_D("msLicenseList strUrl "+strUrl+" strInstallationID "+strInstallationID+" mLangCode "+mLangCode);
        String inputLine = "IOException";
        try {
            URL url = new URL(strUrl);
            HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
            urlConnection.setConnectTimeout(15000);
            urlConnection.setReadTimeout(15000);
            String AUTH = ApiConstants.Username + ":" + ApiConstants.Password;
            byte[] encodedAuth = Base64.encode(AUTH.getBytes(), Base64.NO_WRAP);
            String authHeaderValue = "Basic " + new String(encodedAuth);
            urlConnection.setRequestProperty("Authorization", authHeaderValue);
            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("Cache-Control", "no-cache");
            urlConnection.setRequestProperty("Content-Type", "application/json");
            urlConnection.setRequestProperty("Accept", "application/json");
            urlConnection.setDoOutput(true);
            urlConnection.setDoInput(true);
            try {
                urlConnection.setSSLSocketFactory(new MySSLSocketFactory());
            }
            catch (KeyManagementException e)
            {
                Log_E("msLicenseList KeyManagementException "+e);
            }
            catch (NoSuchAlgorithmException e)
            {
                Log_E("msLicenseList NoSuchAlgorithmException "+e);
            }
            JSONObject jsonParam = new JSONObject();
            try
            {
                jsonParam.put("InstallationID", strInstallationID);
                // This key's casing differs from the "Langcode" used by most methods; it is sent
                // as written.
                jsonParam.put("LangCode", mLangCode);
                Log_E("msLicenseList jsonParam " + jsonParam.toString());
                DataOutputStream os = new DataOutputStream(urlConnection.getOutputStream());
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, StandardCharsets.UTF_8));
                writer.write(jsonParam.toString());
                writer.close();
                os.close();
                inputLine = "";
            }
            catch(JSONException e)
            {
                Log_E("msLicenseList JSONException "+e);
                inputLine = "IOException";
            }
            catch (IOException e)
            {
                Log_E("msLicenseList IOException "+e);
                inputLine = "IOException";
            }
            // The status read follows the closed writer, so the server has the full two-field
            // body.
            int responseCode = urlConnection.getResponseCode();
            Log_D("msLicenseList responseCode "+responseCode);
            if(responseCode == HttpsURLConnection.HTTP_OK){
                InputStream in = urlConnection.getInputStream();
                ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
                int bufferSize = 1024;
                byte[] buffer = new byte[bufferSize];
                int len = 0;
                while ((len = in.read(buffer, 0, bufferSize)) != -1) {
                    byteBuffer.write(buffer, 0, len);
                }
                buffer = byteBuffer.toByteArray();
                inputLine = new String(buffer);
                Log_D("msLicenseList response = " + inputLine);
            }
        }
        catch (IOException e)
        {
            Log_E("msLicenseList IOException2 "+e);
        }
        return inputLine;
    }

    /**
     * Posts only InstallationID and MediaUUID and returns the reply text.
     */
    public String msValidate(String strUrl,String mInstallationID2,String mMediaUUID)
    {
        Log_D("msValidate strUrl "+strUrl+" mInstallationID2 "+mInstallationID2+" mMediaUUID "+mMediaUUID);
        String inputLine = "IOException";
        try {
            URL url = new URL(strUrl);
            HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
            urlConnection.setConnectTimeout(15000);
            urlConnection.setReadTimeout(15000);
            String AUTH = ApiConstants.Username + ":" + ApiConstants.Password;
            byte[] encodedAuth = Base64.encode(AUTH.getBytes(), Base64.NO_WRAP);
            String authHeaderValue = "Basic " + new String(encodedAuth);
            urlConnection.setRequestProperty("Authorization", authHeaderValue);
            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("Cache-Control", "no-cache");
            urlConnection.setRequestProperty("Content-Type", "application/json");
            urlConnection.setRequestProperty("Accept", "application/json");
            urlConnection.setDoOutput(true);
            urlConnection.setDoInput(true);
            try {
                urlConnection.setSSLSocketFactory(new MySSLSocketFactory());
            }
            catch (KeyManagementException e)
            {
                Log_E("msValidate KeyManagementException "+e);
            }
            catch (NoSuchAlgorithmException e)
            {
                Log_E("msValidate NoSuchAlgorithmException "+e);
            }
            JSONObject jsonParam = new JSONObject();
            try
            {
                jsonParam.put("InstallationID", mInstallationID2);
                // The media id is the second and last field; a null drops it and leaves only the
                // installation id.
                jsonParam.put("MediaUUID", mMediaUUID);
                Log_E("msValidate jsonParam " + jsonParam.toString());
                DataOutputStream os = new DataOutputStream(urlConnection.getOutputStream());
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, StandardCharsets.UTF_8));
                writer.write(jsonParam.toString());
                writer.close();
                os.close();
                inputLine = "";
            }
            catch(JSONException e)
            {
                Log_E("msValidate JSONException "+e);
                inputLine = "IOException";
            }
            catch (IOException e)
            {
                Log_E("msValidate IOException "+e);
                inputLine = "IOException";
            }
            // The validation result is whatever text a 200 reply contains; other statuses give "".
            int responseCode = urlConnection.getResponseCode();
            Log_D("msValidate responseCode "+responseCode);
            if(responseCode == HttpsURLConnection.HTTP_OK){
                InputStream in = urlConnection.getInputStream();
                ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
                int bufferSize = 1024;
                byte[] buffer = new byte[bufferSize];
                int len = 0;
                while ((len = in.read(buffer, 0, bufferSize)) != -1) {
                    byteBuffer.write(buffer, 0, len);
                }
                buffer = byteBuffer.toByteArray();
                inputLine = new String(buffer);
                Log_D("msValidate response = " + inputLine);
            }
        }
        catch (IOException e)
        {
            Log_E("msValidate IOException2 "+e);
        }
        return inputLine;
    }

    /**
     * Posts InstallationID and N21NotificationId and returns the reply text.
     */
    public String notificationDetail(String strUrl,String mInstallationID2,String mN21NotificationId)
    {
        Log_D("notificationDetail strUrl "+strUrl+" mInstallationID2 "+mInstallationID2+" mN21NotificationId "+mN21NotificationId);
        String inputLine = "IOException";
        try {
            URL url = new URL(strUrl);
            HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
            urlConnection.setConnectTimeout(15000);
            urlConnection.setReadTimeout(15000);
            String AUTH = ApiConstants.Username + ":" + ApiConstants.Password;
            byte[] encodedAuth = Base64.encode(AUTH.getBytes(), Base64.NO_WRAP);
            String authHeaderValue = "Basic " + new String(encodedAuth);
            urlConnection.setRequestProperty("Authorization", authHeaderValue);
            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("Cache-Control", "no-cache");
            urlConnection.setRequestProperty("Content-Type", "application/json");
            urlConnection.setRequestProperty("Accept", "application/json");
            urlConnection.setDoOutput(true);
            urlConnection.setDoInput(true);
            try {
                urlConnection.setSSLSocketFactory(new MySSLSocketFactory());
            }
            catch (KeyManagementException e)
            {
                Log_E("notificationDetail KeyManagementException "+e);
            }
            catch (NoSuchAlgorithmException e)
            {
                Log_E("notificationDetail NoSuchAlgorithmException "+e);
            }
            JSONObject jsonParam = new JSONObject();
            try
            {
                jsonParam.put("InstallationID", mInstallationID2);
                // The notification id is forwarded unchanged as a string.
                jsonParam.put("N21NotificationId", mN21NotificationId);
                Log_E("notificationsSync jsonParam " + jsonParam.toString());
                DataOutputStream os = new DataOutputStream(urlConnection.getOutputStream());
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, StandardCharsets.UTF_8));
                writer.write(jsonParam.toString());
                writer.close();
                os.close();
                inputLine = "";
            }
            catch(JSONException e)
            {
                Log_E("notificationDetail JSONException "+e);
                inputLine = "IOException";
            }
            catch (IOException e)
            {
                Log_E("notificationDetail IOException "+e);
                inputLine = "IOException";
            }
            // As elsewhere, the status is read even after a failed write.
            int responseCode = urlConnection.getResponseCode();
            Log_D("notificationDetail responseCode "+responseCode);
            if(responseCode == HttpsURLConnection.HTTP_OK){
                InputStream in = urlConnection.getInputStream();
                ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
                int bufferSize = 1024;
                byte[] buffer = new byte[bufferSize];
                int len = 0;
                while ((len = in.read(buffer, 0, bufferSize)) != -1) {
                    byteBuffer.write(buffer, 0, len);
                }
                buffer = byteBuffer.toByteArray();
                inputLine = new String(buffer);
                Log_D("notificationDetail response = " + inputLine);
            }
        }
        catch (IOException e)
        {
            Log_E("notificationDetail IOException2 "+e);
        }
        return inputLine;
    }

    /**
     * Posts InstallationID, Langcode, LastNotifSyncDate and N21NotificationId. The entry log
     * records only the URL, installation id and language; the other two values appear in the
     * logged body.
     */
    public String notificationsSync(String strUrl,String mInstallationID2,String mLangCode,String mLastNotifSyncDate,String mN21NotificationId)
    {
        Log_D("notificationsSync strUrl "+strUrl+" mInstallationID2 "+mInstallationID2+" mLangCode "+mLangCode);
        String inputLine = "IOException";
        try {
            URL url = new URL(strUrl);
            HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
            urlConnection.setConnectTimeout(15000);
            urlConnection.setReadTimeout(15000);
            String AUTH = ApiConstants.Username + ":" + ApiConstants.Password;
            byte[] encodedAuth = Base64.encode(AUTH.getBytes(), Base64.NO_WRAP);
            String authHeaderValue = "Basic " + new String(encodedAuth);
            urlConnection.setRequestProperty("Authorization", authHeaderValue);
            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("Cache-Control", "no-cache");
            urlConnection.setRequestProperty("Content-Type", "application/json");
            urlConnection.setRequestProperty("Accept", "application/json");
            urlConnection.setDoOutput(true);
            urlConnection.setDoInput(true);
            try {
                urlConnection.setSSLSocketFactory(new MySSLSocketFactory());
            }
            catch (KeyManagementException e)
            {
                Log_E("notificationsSync KeyManagementException "+e);
            }
            catch (NoSuchAlgorithmException e)
            {
                Log_E("notificationsSync NoSuchAlgorithmException "+e);
            }
            JSONObject jsonParam = new JSONObject();
            try
            {
                jsonParam.put("InstallationID", mInstallationID2);
                jsonParam.put("Langcode", mLangCode);
                // The last notification sync date is passed as given, and a null removes the key.
                jsonParam.put("LastNotifSyncDate", mLastNotifSyncDate);
                // Sent next to the sync date, so both a date and an id can reach the server in one
                // request.
                jsonParam.put("N21NotificationId", mN21NotificationId);
                Log_E("notificationsSync jsonParam " + jsonParam.toString());
                DataOutputStream os = new DataOutputStream(urlConnection.getOutputStream());
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, StandardCharsets.UTF_8));
                writer.write(jsonParam.toString());
                writer.close();
                os.close();
                inputLine = "";
            }
            catch(JSONException e)
            {
                Log_E("notificationsSync JSONException "+e);
                inputLine = "IOException";
            }
            catch (IOException e)
            {
                Log_E("notificationsSync IOException "+e);
                inputLine = "IOException";
            }
            // The reply is read only on 200; otherwise the caller gets "" and keeps its previous
            // sync state.
            int responseCode = urlConnection.getResponseCode();
            Log_D("notificationsSync responseCode "+responseCode);
            if(responseCode == HttpsURLConnection.HTTP_OK){
                InputStream in = urlConnection.getInputStream();
                ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
                int bufferSize = 1024;
                byte[] buffer = new byte[bufferSize];
                int len = 0;
                while ((len = in.read(buffer, 0, bufferSize)) != -1) {
                    byteBuffer.write(buffer, 0, len);
                }
                buffer = byteBuffer.toByteArray();
                inputLine = new String(buffer);
                Log_D("notificationsSync response = " + inputLine);
            }
        }
        catch (IOException e)
        {
            Log_E("notificationsSync IOException2 "+e);
        }
        return inputLine;
    }

    /**
     * Posts InstallationID, Langcode and PLLastSyncDate with the standard 15000 ms timeouts and
     * returns the reply text.
     */
    public String plMasterSync(String strUrl,String mInstallationID2,String mLangCode,String mPLLastSyncDate)
    {
        Log_D("plMasterSync strUrl "+strUrl+" mInstallationID2 "+mInstallationID2+" mLangCode "+mLangCode);
        String inputLine = "IOException";
        try {
            URL url = new URL(strUrl);
            HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
            urlConnection.setConnectTimeout(15000);
            urlConnection.setReadTimeout(15000);
            String AUTH = ApiConstants.Username + ":" + ApiConstants.Password;
            byte[] encodedAuth = Base64.encode(AUTH.getBytes(), Base64.NO_WRAP);
            String authHeaderValue = "Basic " + new String(encodedAuth);
            urlConnection.setRequestProperty("Authorization", authHeaderValue);
            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("Cache-Control", "no-cache");
            urlConnection.setRequestProperty("Content-Type", "application/json");
            urlConnection.setRequestProperty("Accept", "application/json");
            urlConnection.setDoOutput(true);
            urlConnection.setDoInput(true);
            try {
                urlConnection.setSSLSocketFactory(new MySSLSocketFactory());
            }
            catch (KeyManagementException e)
            {
                Log_E("plMasterSync KeyManagementException "+e);
            }
            catch (NoSuchAlgorithmException e)
            {
                Log_E("plMasterSync NoSuchAlgorithmException "+e);
            }
            JSONObject jsonParam = new JSONObject();
            try
            {
                jsonParam.put("InstallationID", mInstallationID2);
                jsonParam.put("Langcode", mLangCode);
                // The date is sent under PLLastSyncDate, as distinct from the LastSyncDate key
                // used by mlRegularSync.
                jsonParam.put("PLLastSyncDate", mPLLastSyncDate);
                Log_E("plMasterSync jsonParam " + jsonParam.toString());
                DataOutputStream os = new DataOutputStream(urlConnection.getOutputStream());
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, StandardCharsets.UTF_8));
                writer.write(jsonParam.toString());
                writer.close();
                os.close();
                inputLine = "";
            }
            catch(JSONException e)
            {
                Log_E("plMasterSync JSONException "+e);
                inputLine = "IOException";
            }
            catch (IOException e)
            {
                Log_E("plMasterSync IOException "+e);
                inputLine = "IOException";
            }
            // A 15000 ms read timeout applies while waiting for this status, shorter than the
            // master syncs that use 30000 ms.
            int responseCode = urlConnection.getResponseCode();
            Log_D("plMasterSync responseCode "+responseCode);
            if(responseCode == HttpsURLConnection.HTTP_OK){
                InputStream in = urlConnection.getInputStream();
                ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
                int bufferSize = 1024;
                byte[] buffer = new byte[bufferSize];
                int len = 0;
                while ((len = in.read(buffer, 0, bufferSize)) != -1) {
                    byteBuffer.write(buffer, 0, len);
                }
                buffer = byteBuffer.toByteArray();
                inputLine = new String(buffer);
                Log_D("plMasterSync response = " + inputLine);
            }
        }
        catch (IOException e)
        {
            Log_E("plMasterSync IOException2 "+e);
        }
        return inputLine;
    }

    /**
     * Performs a GET on strURL and returns the whole body as text, or "IOException" on any I/O
     * failure. It uses HttpURLConnection, which HttpsURLConnection extends, so both http and https
     * addresses work; it sends no Authorization header and installs no custom socket factory. The
     * short timeouts, 2.5 s to connect and 2 s per read, keep a slow lookup from holding the
     * caller for long.
     */
    public String publicIpAddress(String strURL)
    {
        Log_D("publicIpAddress strUrl "+strURL);
        try {
            URL url = new URL(strURL);
            // A plain HttpURLConnection cast, so unlike the POST methods an http URL does not
            // throw ClassCastException here.
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(2000 /* milliseconds */);
            conn.setConnectTimeout(2500 /* milliseconds */);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            // Start the query
            conn.connect();
            // For statuses of 400 and above getInputStream throws, so an error reply returns
            // "IOException" rather than its body.
            InputStream stream = conn.getInputStream();
            int SIZE = 100;
            // Reads characters, not bytes: the reader decodes UTF-8 before the chunks are joined,
            // so a multibyte character split between two reads is still decoded correctly.
            char[] CHUNK = new char[SIZE];
            StringBuilder out = new StringBuilder();
            Reader in = new InputStreamReader(stream, "UTF-8");
            while (true) {
                // read returns up to 100 characters, or -1 at the end. A 15-character reply is
                // taken in one pass, the next read returns -1, and the loop ends.
                int rsz = in.read(CHUNK, 0, CHUNK.length);
                if (rsz < 0)
                    break;
                out.append(CHUNK, 0, rsz);
            }
            Log_D("publicIpAddress response = " + out);
            // Returned directly on success, so unlike the POST methods no status check separates
            // 200 from other successful replies.
            return out.toString();
        }
        catch (IOException e)
        {
            Log_E("publicIpAddress IOException "+e);
        }
        // Reached only through the catch, since the success path returns from inside the try.
        return "IOException";
    }

    /**
     * Posts InstallationID and RegId and returns the reply text.
     */
    public String resetFCMToken(String strUrl,String mInstallationID2,String mRegId)
    {
        Log_D("resetFCMToken strUrl "+strUrl+" mInstallationID2 "+mInstallationID2+" mRegId "+mRegId);
        String inputLine = "IOException";
        try {
            URL url = new URL(strUrl);
            HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
            urlConnection.setConnectTimeout(15000);
            urlConnection.setReadTimeout(15000);
            String AUTH = ApiConstants.Username + ":" + ApiConstants.Password;
            byte[] encodedAuth = Base64.encode(AUTH.getBytes(), Base64.NO_WRAP);
            String authHeaderValue = "Basic " + new String(encodedAuth);
            urlConnection.setRequestProperty("Authorization", authHeaderValue);
            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("Cache-Control", "no-cache");
            urlConnection.setRequestProperty("Content-Type", "application/json");
            urlConnection.setRequestProperty("Accept", "application/json");
            urlConnection.setDoOutput(true);
            urlConnection.setDoInput(true);
            try {
                urlConnection.setSSLSocketFactory(new MySSLSocketFactory());
            }
            catch (KeyManagementException e)
            {
                Log_E("userAuthLite KeyManagementException "+e);
            }
            catch (NoSuchAlgorithmException e)
            {
                Log_E("userAuthLite NoSuchAlgorithmException "+e);
            }
            JSONObject jsonParam = new JSONObject();
            try
            {
                jsonParam.put("InstallationID", mInstallationID2);
                // The registration id is sent as given; a null removes the key and leaves only the
                // installation id.
                jsonParam.put("RegId", mRegId);
                Log_E("resetFCMToken jsonParam " + jsonParam.toString());
                DataOutputStream os = new DataOutputStream(urlConnection.getOutputStream());
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, StandardCharsets.UTF_8));
                writer.write(jsonParam.toString());
                writer.close();
                os.close();
                inputLine = "";
            }
            catch(JSONException e)
            {
                Log_E("resetFCMToken JSONException "+e);
                inputLine = "IOException";
            }
            catch (IOException e)
            {
                Log_E("resetFCMToken IOException "+e);
                inputLine = "IOException";
            }
            // The status tells the caller, through the reply or "", whether the token update went
            // through.
            int responseCode = urlConnection.getResponseCode();
            Log_D("resetFCMToken responseCode "+responseCode);
            if(responseCode == HttpsURLConnection.HTTP_OK){
                InputStream in = urlConnection.getInputStream();
                ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
                int bufferSize = 1024;
                byte[] buffer = new byte[bufferSize];
                int len = 0;
                while ((len = in.read(buffer, 0, bufferSize)) != -1) {
                    byteBuffer.write(buffer, 0, len);
                }
                buffer = byteBuffer.toByteArray();
                inputLine = new String(buffer);
                Log_D("resetFCMToken response = " + inputLine);
            }
        }
        catch (IOException e)
        {
            Log_E("resetFCMToken IOException2 "+e);
        }
        return inputLine;
    }

    /**
     * Posts only InstallationID and returns the reply text; its log lines begin with
     * "ResetMasterSyncFlag", capitalized.
     */
    public String resetMasterSyncFlag(String strUrl,String strInstallationID)
    {
        Log_D("ResetMasterSyncFlag strUrl "+strUrl+" strInstallationID "+strInstallationID);
        String inputLine = "IOException";
        try {
            URL url = new URL(strUrl);
            HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
            urlConnection.setConnectTimeout(15000);
            urlConnection.setReadTimeout(15000);
            String AUTH = ApiConstants.Username + ":" + ApiConstants.Password;
            byte[] encodedAuth = Base64.encode(AUTH.getBytes(), Base64.NO_WRAP);
            String authHeaderValue = "Basic " + new String(encodedAuth);
            urlConnection.setRequestProperty("Authorization", authHeaderValue);
            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("Cache-Control", "no-cache");
            urlConnection.setRequestProperty("Content-Type", "application/json");
            urlConnection.setRequestProperty("Accept", "application/json");
            urlConnection.setDoOutput(true);
            urlConnection.setDoInput(true);
            try {
                urlConnection.setSSLSocketFactory(new MySSLSocketFactory());
            }
            catch (KeyManagementException e)
            {
                Log_E("ResetMasterSyncFlag KeyManagementException "+e);
            }
            catch (NoSuchAlgorithmException e)
            {
                Log_E("ResetMasterSyncFlag NoSuchAlgorithmException "+e);
            }
            JSONObject jsonParam = new JSONObject();
            try
            {
                // The installation id alone identifies whose flag the request refers to.
                jsonParam.put("InstallationID", strInstallationID);
                Log_E("ResetMasterSyncFlag jsonParam " + jsonParam.toString());
                DataOutputStream os = new DataOutputStream(urlConnection.getOutputStream());
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, StandardCharsets.UTF_8));
                writer.write(jsonParam.toString());
                writer.close();
                os.close();
                inputLine = "";
            }
            catch(JSONException e)
            {
                Log_E("ResetMasterSyncFlag JSONException "+e);
                inputLine = "IOException";
            }
            catch (IOException e)
            {
                Log_E("ResetMasterSyncFlag IOException "+e);
                inputLine = "IOException";
            }
            // No retry: a status other than 200 returns "", and the caller decides whether to call
            // again.
            int responseCode = urlConnection.getResponseCode();
            Log_D("ResetMasterSyncFlag responseCode "+responseCode);
            if(responseCode == HttpsURLConnection.HTTP_OK){
                InputStream in = urlConnection.getInputStream();
                ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
                int bufferSize = 1024;
                byte[] buffer = new byte[bufferSize];
                int len = 0;
                while ((len = in.read(buffer, 0, bufferSize)) != -1) {
                    byteBuffer.write(buffer, 0, len);
                }
                buffer = byteBuffer.toByteArray();
                inputLine = new String(buffer);
                Log_D("ResetMasterSyncFlag response = " + inputLine);
            }
        }
        catch (IOException e)
        {
            Log_E("ResetMasterSyncFlag IOException2 "+e);
        }
        return inputLine;
    }

    /**
     * Posts only InstallationID and returns the reply text.
     */
    public String topMedia(String strUrl,String strInstallationID)
    {
        Log_D("topMedia strUrl "+strUrl+" strInstallationID "+strInstallationID);
        String inputLine = "IOException";
        try {
            URL url = new URL(strUrl);
            HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
            urlConnection.setConnectTimeout(15000);
            urlConnection.setReadTimeout(15000);
            String AUTH = ApiConstants.Username + ":" + ApiConstants.Password;
            byte[] encodedAuth = Base64.encode(AUTH.getBytes(), Base64.NO_WRAP);
            String authHeaderValue = "Basic " + new String(encodedAuth);
            urlConnection.setRequestProperty("Authorization", authHeaderValue);
            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("Cache-Control", "no-cache");
            urlConnection.setRequestProperty("Content-Type", "application/json");
            urlConnection.setRequestProperty("Accept", "application/json");
            urlConnection.setDoOutput(true);
            urlConnection.setDoInput(true);
            try {
                urlConnection.setSSLSocketFactory(new MySSLSocketFactory());
            }
            catch (KeyManagementException e)
            {
                Log_E("topMedia KeyManagementException "+e);
            }
            catch (NoSuchAlgorithmException e)
            {
                Log_E("topMedia NoSuchAlgorithmException "+e);
            }
            JSONObject jsonParam = new JSONObject();
            try
            {
                // The single body field; the server reply is returned without filtering.
                jsonParam.put("InstallationID", strInstallationID);
                Log_E("topMedia jsonParam " + jsonParam.toString());
                DataOutputStream os = new DataOutputStream(urlConnection.getOutputStream());
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, StandardCharsets.UTF_8));
                writer.write(jsonParam.toString());
                writer.close();
                os.close();
                inputLine = "";
            }
            catch(JSONException e)
            {
                Log_E("topMedia JSONException "+e);
                inputLine = "IOException";
            }
            catch (IOException e)
            {
                Log_E("topMedia IOException "+e);
                inputLine = "IOException";
            }
            // Reached after the body write, or after a failed write whose error was already
            // logged.
            int responseCode = urlConnection.getResponseCode();
            Log_D("topMedia responseCode "+responseCode);
            if(responseCode == HttpsURLConnection.HTTP_OK){
                InputStream in = urlConnection.getInputStream();
                ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
                int bufferSize = 1024;
                byte[] buffer = new byte[bufferSize];
                int len = 0;
                while ((len = in.read(buffer, 0, bufferSize)) != -1) {
                    byteBuffer.write(buffer, 0, len);
                }
                buffer = byteBuffer.toByteArray();
                inputLine = new String(buffer);
                Log_D("topMedia response = " + inputLine);
            }
        }
        catch (IOException e)
        {
            Log_E("topMedia IOException2 "+e);
        }
        return inputLine;
    }

    /**
     * Nests jsonArray under UsageData next to InstallationID and returns the reply text. jsonArray
     * must be non-null, because the entry log calls its toString before any try.
     */
    public String trackUsage(String strUrl,String strInstallationID2,JSONArray jsonArray)
    {
        Log_D("trackUsage strUrl "+strUrl+" strInstallationID2 "+strInstallationID2+" jsonArray "+jsonArray.toString());
        String inputLine = "IOException";
        try {
            URL url = new URL(strUrl);
            HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
            urlConnection.setConnectTimeout(15000);
            urlConnection.setReadTimeout(15000);
            String AUTH = ApiConstants.Username + ":" + ApiConstants.Password;
            byte[] encodedAuth = Base64.encode(AUTH.getBytes(), Base64.NO_WRAP);
            String authHeaderValue = "Basic " + new String(encodedAuth);
            urlConnection.setRequestProperty("Authorization", authHeaderValue);
            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("Cache-Control", "no-cache");
            urlConnection.setRequestProperty("Content-Type", "application/json");
            urlConnection.setRequestProperty("Accept", "application/json");
            urlConnection.setDoOutput(true);
            urlConnection.setDoInput(true);
            try {
                urlConnection.setSSLSocketFactory(new MySSLSocketFactory());
            }
            catch (KeyManagementException e)
            {
                Log_E("trackUsage KeyManagementException "+e);
            }
            catch (NoSuchAlgorithmException e)
            {
                Log_E("trackUsage NoSuchAlgorithmException "+e);
            }
            JSONObject jsonParam = new JSONObject();
            try
            {
                jsonParam.put("InstallationID", strInstallationID2);
                // Put as an array, so UsageData reaches the server as a JSON list, not as a quoted
                // string.
                jsonParam.put("UsageData", jsonArray);
                // The logged body includes every usage entry, so large batches make long log
                // lines.
                Log_E("trackUsage jsonParam " + jsonParam.toString());
                DataOutputStream os = new DataOutputStream(urlConnection.getOutputStream());
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, StandardCharsets.UTF_8));
                writer.write(jsonParam.toString());
                writer.close();
                os.close();
                inputLine = "";
            }
            catch(JSONException e)
            {
                Log_E("trackUsage JSONException "+e);
                inputLine = "IOException";
            }
            catch (IOException e)
            {
                Log_E("trackUsage IOException "+e);
                inputLine = "IOException";
            }
            // The caller learns whether the usage batch was accepted only from this status,
            // through the returned text.
            int responseCode = urlConnection.getResponseCode();
            Log_D("trackUsage responseCode "+responseCode);
            if(responseCode == HttpsURLConnection.HTTP_OK){
                InputStream in = urlConnection.getInputStream();
                ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
                int bufferSize = 1024;
                byte[] buffer = new byte[bufferSize];
                int len = 0;
                while ((len = in.read(buffer, 0, bufferSize)) != -1) {
                    byteBuffer.write(buffer, 0, len);
                }
                buffer = byteBuffer.toByteArray();
                inputLine = new String(buffer);
                Log_D("trackUsage response = " + inputLine);
            }
        }
        catch (IOException e)
        {
            Log_E("trackUsage IOException2 "+e);
        }
        return inputLine;
    }

    /**
     * Posts InstallationID and DeviceNickName and returns the reply text.
     */
    public String updateNickName(String strUrl,String mInstallationID2,String mNickName)
    {
        Log_D("updateNickName strUrl "+strUrl+" mInstallationID2 "+mInstallationID2+" mNickName "+mNickName);
        String inputLine = "IOException";
        try {
            URL url = new URL(strUrl);
            HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
            urlConnection.setConnectTimeout(15000);
            urlConnection.setReadTimeout(15000);
            String AUTH = ApiConstants.Username + ":" + ApiConstants.Password;
            byte[] encodedAuth = Base64.encode(AUTH.getBytes(), Base64.NO_WRAP);
            String authHeaderValue = "Basic " + new String(encodedAuth);
            urlConnection.setRequestProperty("Authorization", authHeaderValue);
            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("Cache-Control", "no-cache");
            urlConnection.setRequestProperty("Content-Type", "application/json");
            urlConnection.setRequestProperty("Accept", "application/json");
            urlConnection.setDoOutput(true);
            urlConnection.setDoInput(true);
            try {
                urlConnection.setSSLSocketFactory(new MySSLSocketFactory());
            }
            catch (KeyManagementException e)
            {
                Log_E("updateNickName KeyManagementException "+e);
            }
            catch (NoSuchAlgorithmException e)
            {
                Log_E("updateNickName NoSuchAlgorithmException "+e);
            }
            JSONObject jsonParam = new JSONObject();
            try
            {
                jsonParam.put("InstallationID", mInstallationID2);
                // The nickname is sent as UTF-8 text, so non-ASCII names survive the write.
                jsonParam.put("DeviceNickName", mNickName);
                Log_E("updateNickName jsonParam " + jsonParam.toString());
                DataOutputStream os = new DataOutputStream(urlConnection.getOutputStream());
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, StandardCharsets.UTF_8));
                writer.write(jsonParam.toString());
                writer.close();
                os.close();
                inputLine = "";
            }
            catch(JSONException e)
            {
                Log_E("updateNickName JSONException "+e);
                inputLine = "IOException";
            }
            catch (IOException e)
            {
                Log_E("updateNickName IOException "+e);
                inputLine = "IOException";
            }
            // A reply other than 200 returns "", leaving it to the caller whether to keep its
            // local nickname.
            int responseCode = urlConnection.getResponseCode();
            Log_D("updateNickName responseCode "+responseCode);
            if(responseCode == HttpsURLConnection.HTTP_OK){
                InputStream in = urlConnection.getInputStream();
                ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
                int bufferSize = 1024;
                byte[] buffer = new byte[bufferSize];
                int len = 0;
                while ((len = in.read(buffer, 0, bufferSize)) != -1) {
                    byteBuffer.write(buffer, 0, len);
                }
                buffer = byteBuffer.toByteArray();
                inputLine = new String(buffer);
                Log_D("updateNickName response = " + inputLine);
            }
        }
        catch (IOException e)
        {
            Log_E("updateNickName IOException2 "+e);
        }
        return inputLine;
    }

    /**
     * Signs in with fourteen body fields: thirteen taken from the parameters after strUrl plus the
     * fixed InstallType. It returns the reply text, "" for a status other than 200 after the
     * write, or "IOException" on failure. It uses the same 15000 ms timeouts as most methods.
     */
    public String userAuth(String strUrl,String mUserName,String mDecryptedPassword,String mAndroidId,String mOldDeviceIdAPI,String strOs,String mDeviceModel,String mRegId,String mDeviceVersion,String strInstallationID2,String strVersionName,String mLangCode,String mLastSyncDate,String mNotifServType)
    {
        // The entry log lists every argument except the password.
        Log_D("userAuth strUrl "+strUrl+" mUserName "+mUserName+" mAndroidId "+mAndroidId+" mOldDeviceIdAPI "+mOldDeviceIdAPI+" strOs "+strOs+" mDeviceModel "+mDeviceModel+" mDeviceVersion "+mDeviceVersion+" strInstallationID2 "+strInstallationID2+" strVersionName "+strVersionName+" mLangCode "+mLangCode+" mLastSyncDate "+mLastSyncDate+" mRegId "+mRegId+"mNotifServType "+mNotifServType);
        String inputLine = "IOException";
        try {
            URL url = new URL(strUrl);
            HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
            urlConnection.setConnectTimeout(15000);
            urlConnection.setReadTimeout(15000);
            String AUTH = ApiConstants.Username + ":" + ApiConstants.Password;
            byte[] encodedAuth = Base64.encode(AUTH.getBytes(), Base64.NO_WRAP);
            String authHeaderValue = "Basic " + new String(encodedAuth);
            urlConnection.setRequestProperty("Authorization", authHeaderValue);
            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("Cache-Control", "no-cache");
            urlConnection.setRequestProperty("Content-Type", "application/json");
            urlConnection.setRequestProperty("Accept", "application/json");
            urlConnection.setDoOutput(true);
            urlConnection.setDoInput(true);
            try {
                urlConnection.setSSLSocketFactory(new MySSLSocketFactory());
            }
            catch (KeyManagementException e)
            {
                Log_E("userAuth KeyManagementException "+e);
            }
            catch (NoSuchAlgorithmException e)
            {
                Log_E("userAuth NoSuchAlgorithmException "+e);
            }
            JSONObject jsonParam = new JSONObject();
            try
            {
                jsonParam.put("Username", mUserName);
                // The password goes into the JSON body as passed in; it travels over the HTTPS
                // connection and nothing here transforms it.
                jsonParam.put("Password", mDecryptedPassword);
                // The device id and the old device id are sent as separate keys, both unchanged.
                jsonParam.put("DeviceID",mAndroidId);
                jsonParam.put("OldDeviceId", mOldDeviceIdAPI);
                jsonParam.put("DeviceOS",strOs);
                jsonParam.put("DeviceModelName", mDeviceModel);
                jsonParam.put("RegId", mRegId);
                jsonParam.put("VersionNumber", strVersionName);
                jsonParam.put("DeviceOSVersion",mDeviceVersion);
                jsonParam.put("InstallationID",strInstallationID2);
                // InstallType is a fixed literal, the only body value here not taken from a
                // parameter.
                jsonParam.put("InstallType", "L");
                jsonParam.put("Langcode", mLangCode);
                jsonParam.put("LastSyncDate",mLastSyncDate);
                // A null notification type drops this key, as with any other null value in the
                // body.
                jsonParam.put("NotifServType",mNotifServType);
                // only the field names are logged, the body carries the password
                Log_E("userAuth jsonParam " + jsonParam.names());
                DataOutputStream os = new DataOutputStream(urlConnection.getOutputStream());
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, StandardCharsets.UTF_8));
                writer.write(jsonParam.toString());
                writer.close();
                os.close();
                inputLine = "";
            }
            catch(JSONException e)
            {
                Log_E("userAuth JSONException "+e);
                inputLine = "IOException";
            }
            catch (IOException e)
            {
                Log_E("userAuth IOException "+e);
                inputLine = "IOException";
            }
            int responseCode = urlConnection.getResponseCode();
            Log_D("userAuth responseCode "+responseCode);
            if(responseCode == HttpsURLConnection.HTTP_OK){
                InputStream in = urlConnection.getInputStream();
                ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
                int bufferSize = 1024;
                byte[] buffer = new byte[bufferSize];
                int len = 0;
                while ((len = in.read(buffer, 0, bufferSize)) != -1) {
                    byteBuffer.write(buffer, 0, len);
                }
                buffer = byteBuffer.toByteArray();
                inputLine = new String(buffer);
                // The reply body is logged in full at debug level, unlike the request body.
                Log_D("userAuth response = " + inputLine);
            }
        }
        catch (IOException e)
        {
            Log_E("userAuth IOException2 "+e);
        }
        return inputLine;
    }

    /**
     * Posts only InstallationID and returns the reply text, unlike userAuth, which sends the full
     * sign-in set.
     */
    public String userAuthLite(String strUrl,String mInstallationID2)
    {
        Log_D("userAuthLite strUrl "+strUrl+" mInstallationID2 "+mInstallationID2);
        String inputLine = "IOException";
        try {
            URL url = new URL(strUrl);
            HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
            urlConnection.setConnectTimeout(15000);
            urlConnection.setReadTimeout(15000);
            String AUTH = ApiConstants.Username + ":" + ApiConstants.Password;
            byte[] encodedAuth = Base64.encode(AUTH.getBytes(), Base64.NO_WRAP);
            String authHeaderValue = "Basic " + new String(encodedAuth);
            urlConnection.setRequestProperty("Authorization", authHeaderValue);
            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("Cache-Control", "no-cache");
            urlConnection.setRequestProperty("Content-Type", "application/json");
            urlConnection.setRequestProperty("Accept", "application/json");
            urlConnection.setDoOutput(true);
            urlConnection.setDoInput(true);
            try {
                urlConnection.setSSLSocketFactory(new MySSLSocketFactory());
            }
            catch (KeyManagementException e)
            {
                Log_E("userAuthLite KeyManagementException "+e);
            }
            catch (NoSuchAlgorithmException e)
            {
                Log_E("userAuthLite NoSuchAlgorithmException "+e);
            }
            JSONObject jsonParam = new JSONObject();
            try
            {
                // The installation id alone is sent, with no credentials or device fields.
                jsonParam.put("InstallationID", mInstallationID2);
                Log_E("userAuthLite jsonParam " + jsonParam.toString());
                DataOutputStream os = new DataOutputStream(urlConnection.getOutputStream());
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, StandardCharsets.UTF_8));
                writer.write(jsonParam.toString());
                writer.close();
                os.close();
                inputLine = "";
            }
            catch(JSONException e)
            {
                Log_E("userAuthLite JSONException "+e);
                inputLine = "IOException";
            }
            catch (IOException e)
            {
                Log_E("userAuthLite IOException "+e);
                inputLine = "IOException";
            }
            // The status is read after the body write, as in every POST method here.
            int responseCode = urlConnection.getResponseCode();
            Log_D("userAuthLite responseCode "+responseCode);
            if(responseCode == HttpsURLConnection.HTTP_OK){
                InputStream in = urlConnection.getInputStream();
                ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
                int bufferSize = 1024;
                byte[] buffer = new byte[bufferSize];
                int len = 0;
                while ((len = in.read(buffer, 0, bufferSize)) != -1) {
                    byteBuffer.write(buffer, 0, len);
                }
                buffer = byteBuffer.toByteArray();
                inputLine = new String(buffer);
                Log_D("userAuthLite response = " + inputLine);
            }
        }
        catch (IOException e)
        {
            Log_E("userAuthLite IOException2 "+e);
        }
        return inputLine;
    }

    /**
     * Posts DeviceOS, VersionNum and InstallationID and returns the reply text.
     */
    public String verifyVersion(String strUrl,String strOs,String strInstallationID,String strVersionName)
    {
        Log_D("verifyVersion strUrl "+strUrl+" strOs "+strOs+" strInstallationID "+strInstallationID+" strVersionName "+strVersionName);
        String inputLine = "IOException";
        try {
            URL url = new URL(strUrl);
            HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
            urlConnection.setConnectTimeout(15000);
            urlConnection.setReadTimeout(15000);
            String AUTH = ApiConstants.Username + ":" + ApiConstants.Password;
            byte[] encodedAuth = Base64.encode(AUTH.getBytes(), Base64.NO_WRAP);
            String authHeaderValue = "Basic " + new String(encodedAuth);
            urlConnection.setRequestProperty("Authorization", authHeaderValue);
            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("Cache-Control", "no-cache");
            urlConnection.setRequestProperty("Content-Type", "application/json");
            urlConnection.setRequestProperty("Accept", "application/json");
            urlConnection.setDoOutput(true);
            urlConnection.setDoInput(true);
            try {
                urlConnection.setSSLSocketFactory(new MySSLSocketFactory());
            }
            catch (KeyManagementException e)
            {
                Log_E("verifyVersion KeyManagementException "+e);
            }
            catch (NoSuchAlgorithmException e)
            {
                Log_E("verifyVersion NoSuchAlgorithmException "+e);
            }
            JSONObject jsonParam = new JSONObject();
            try
            {
                jsonParam.put("DeviceOS",strOs);
                // The key here is "VersionNum", while userAuth sends the same kind of value as
                // "VersionNumber"; each is written exactly as spelled.
                jsonParam.put("VersionNum",strVersionName);
                jsonParam.put("InstallationID",strInstallationID);
                Log_E("verifyVersion jsonParam " + jsonParam.toString());
                DataOutputStream os = new DataOutputStream(urlConnection.getOutputStream());
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, StandardCharsets.UTF_8));
                writer.write(jsonParam.toString());
                writer.close();
                os.close();
                inputLine = "";
            }
            catch(JSONException e)
            {
                Log_E("verifyVersion JSONException "+e);
                inputLine = "IOException";
            }
            catch (IOException e)
            {
                Log_E("verifyVersion IOException "+e);
                inputLine = "IOException";
            }
            // A reply other than 200 returns "", so a caller checking the version must handle that
            // case apart from a parsed answer.
            int responseCode = urlConnection.getResponseCode();
            Log_D("verifyVersion responseCode "+responseCode);
            if(responseCode == HttpsURLConnection.HTTP_OK){
                InputStream in = urlConnection.getInputStream();
                ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
                int bufferSize = 1024;
                byte[] buffer = new byte[bufferSize];
                int len = 0;
                while ((len = in.read(buffer, 0, bufferSize)) != -1) {
                    byteBuffer.write(buffer, 0, len);
                }
                buffer = byteBuffer.toByteArray();
                inputLine = new String(buffer);
                Log_D("verifyVersion response = " + inputLine);
            }
        }
        catch (IOException e)
        {
            Log_E("verifyVersion IOException2 "+e);
        }
        return inputLine;
    }

    /**
     * TLS sockets from the platform's default factory, which checks the server's certificate.
     */
    private class MySSLSocketFactory extends SSLSocketFactory {
        /**
         * Captured once per instance; every override below forwards to it, so socket creation and
         * TLS settings are exactly those of the platform default.
         */
        private final SSLSocketFactory factory;

        /**
         * Reads the default factory at construction, so later changes to the default do not affect
         * an instance already built. The declared checked exceptions are not thrown by this body,
         * but they force every caller to catch them.
         */
        MySSLSocketFactory() throws KeyManagementException, NoSuchAlgorithmException {
            factory = HttpsURLConnection.getDefaultSSLSocketFactory();
        }

        /**
         * Cipher suites enabled by default on sockets from the wrapped factory.
         */
        public String[] getDefaultCipherSuites() {
            return factory.getDefaultCipherSuites();
        }

        /**
         * All cipher suites the wrapped factory is able to enable.
         */
        public String[] getSupportedCipherSuites() {
            return factory.getSupportedCipherSuites();
        }

        /**
         * Returns an unconnected socket from the wrapped factory, for the caller to connect later.
         */
        public Socket createSocket() throws IOException {
            return factory.createSocket();
        }

        /**
         * Layers TLS over the already connected socket s; when autoClose is true, closing the
         * returned socket also closes s.
         */
        public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
            return factory.createSocket(s, host, port, autoClose);
        }

        /**
         * Connects to host and port by name through the wrapped factory.
         */
        public Socket createSocket(String host, int port) throws IOException {
            return factory.createSocket(host, port);
        }

        /**
         * Same as connecting by host name, but binds the local end to localHost and localPort
         * first.
         */
        public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
            return factory.createSocket(host, port, localHost, localPort);
        }

        /**
         * Connects to an already resolved address, with no name lookup.
         */
        public Socket createSocket(InetAddress host, int port) throws IOException {
            return factory.createSocket(host, port);
        }

        /**
         * Connects to a resolved address with a fixed local binding, forwarded unchanged.
         */
        public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
            return factory.createSocket(address, port, localAddress, localPort);
        }
    }
}

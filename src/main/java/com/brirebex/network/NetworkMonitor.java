/*
 * Tracks whether the device can reach the internet and tells registered listeners when that
 * changes. A check first asks the ConnectivityManager for an active network, then probes HTTP
 * endpoints whose body must contain OK. When firstCheck is false, shell pings are tried before
 * those probes. Each result goes to setConnected, which updates the shared connected flag and
 * wakes waiters on waitLock. On a change it schedules a NetworkChangeTask that calls each non-null
 * listener after three seconds. While any listener is registered, a repeating timer reruns
 * scheduleCheck every thirty seconds, and all this static state is shared across threads.
 */
package com.brirebex.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;

import com.brirebex.util.AppContext;
import com.brirebex.util.Analytics;
import com.brirebex.util.Clock;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.URL;
import java.util.Collections;
import java.util.Scanner;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

public class NetworkMonitor {
    /**
     * True while checkConnectivity is probing; scheduleCheck and later checks back off while it is
     * set.
     */
    static boolean checking=false;
    static boolean ready=false;
    /**
     * When false, checkConnectivity tries up to three pings before the HTTP probes.
     */
    private static boolean firstCheck=true;
    private static final String tag= "a";

    /**
     * Callers of checkConnectivity wait here while another check runs; setConnected notifies it.
     */
    private static Object waitLock =new Object();


    private static Timer checkTimer;

    // periodically re-checks connectivity while listeners are registered
    private static class ConnectionCheckTask extends TimerTask{

        @Override
        public void run() {
            scheduleCheck();
        }
    }

    /**
     * Held so scheduleCheck can destroy a ping that has run longer than 12 seconds.
     */
    protected static Process pingProcess;
    /**
     * Also read by probeServers to choose how many retries to allow.
     */
    protected static long lastPingTime=0;

    private static Timer listenerTimer;
    /**
     * No active network marks the state disconnected at once. If a check is already running it is
     * left alone, unless its ping started over 12 s ago, in which case the ping process is killed
     * so its wait ends. Otherwise the pending check timer is replaced, so rapid calls collapse
     * into one runCheck 100 ms after the last call.
     */
    public synchronized static void scheduleCheck(){
        if(!isNetworkAvailable()){
            setConnected(false);
            return;
        }
        if(checking){
            if(lastPingTime+ 12000<Clock.now()&&pingProcess!=null){
                pingProcess.destroy();
            }

            return;
        }
        if(checkTimer==null){
            checkTimer=new Timer();
        }
        synchronized (checkTimer) {
            // Cancelling the old timer drops a check that was scheduled but had not started yet.
            checkTimer.cancel();
            checkTimer.purge();
            checkTimer = new Timer();

            checkTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    runCheck();
                }
            }, 100);

        }
    }

    public interface NetworkListener{
        public void onConnected();
        public void onDisconnected();
    }

    /**
     * A concurrent set lets the change task iterate while other threads add or remove listeners,
     * and it ignores duplicate listeners.
     */
    private final static Set<NetworkListener> listeners =
            Collections.newSetFromMap(new ConcurrentHashMap<NetworkListener, Boolean>());
    /**
     * Starts true, so isConnected reports connected until a check says otherwise.
     */
    private static boolean connected =true;

    /**
     * Holds the elapsedRealtime of the last setConnected call. Starting near zero makes the first
     * isConnected trigger a check once the device has been up more than ten minutes.
     */
    private static long lastCheckTime=1;

    private static Object lock =new Object();

    private static NetworkChangeTask changeTask;
    /**
     * Delivers one connected or disconnected change to the listeners. done is true only while run
     * is delivering. An add or remove made during delivery is handed to a new thread, which blocks
     * on lock until the delivery ends.
     */
    private static class NetworkChangeTask extends  TimerTask{
        private  boolean done=false;
        private boolean connectedFlag;
        public NetworkChangeTask(boolean connected){
            connectedFlag=connected;
        }
        public boolean isDone(){
            return  done;
        }
        @Override
        public void run() {
            // Holding lock for the whole delivery keeps other threads from changing the listener
            // set mid-delivery.
            synchronized (lock) {
                done=true;
                if (connectedFlag) {
                    for (NetworkListener l : listeners) {
                        if (l != null) {
                            l.onConnected();
                        }
                    }
                } else {
                    for (NetworkListener l : listeners) {
                        if (l != null) {
                            l.onDisconnected();
                        }
                    }
                }

                Analytics.logEvent("_Network_connection", new String[]{"changed to", connectedFlag ? "connected" : "diconnected"});
                done=false;
            }
        }
    };

    private static Timer networkTimer;

    /**
     * The first listener starts a timer that runs scheduleCheck after 100 ms and then every 30 s;
     * later listeners reuse it.
     */
    public static void addListener(final NetworkListener listener) {
        synchronized (lock){
            if(changeTask!=null&&changeTask.isDone()){
                new Thread(new Runnable(){
                    @Override
                    public void run() {
                        addListener(listener);
                    }
                }).start();
            }  else {
                listeners.add(listener);
                if(listenerTimer==null) {
                    Timer newTimer= new Timer();
                    newTimer.schedule(new ConnectionCheckTask(), 100, 30000);
                    listenerTimer=newTimer;
                }
            }
        }
    }

    /**
     * Always refreshes lastCheckTime and wakes waiters, but only a real change notifies listeners.
     * Any undelivered change task is cancelled and a new one is scheduled three seconds out. So a
     * flip to disconnected and back to connected within that window delivers only connected. With
     * no listeners, the task is created but never scheduled.
     */
    private synchronized static void setConnected(boolean b){
        lastCheckTime= SystemClock.elapsedRealtime();

        if(connected !=b) {
            connected =b;
            String s= "Network: "+(b?"connected":"disconnected");
            Analytics.logInfo(tag, s);

            cancelChangeTask();
            // A fresh Timer is needed because a cancelled Timer cannot schedule again.
            networkTimer=new Timer();
            changeTask=new NetworkChangeTask(connected);
            if(!listeners.isEmpty()) {
                networkTimer.schedule(changeTask, 3000);
            }
        }

        synchronized(waitLock) {
            notified = true;
            waitLock.notifyAll();
        }
    }

    private static boolean notified=false;

    /**
     * Removing the last listener stops the periodic checks and cancels a pending change
     * notification.
     */
    public static void removeListener(final NetworkListener listener) {
        synchronized (lock) {
            if(changeTask!=null&&changeTask.isDone()){
                new Thread(new Runnable(){
                    @Override
                    public void run() {
                        removeListener(listener);
                    }
                }).start();
            }  else {
                listeners.remove(listener);
                if(listeners.isEmpty()) {
                    if(listenerTimer!=null) {
                        listenerTimer.cancel();
                        listenerTimer.purge();
                        listenerTimer=null;
                    }
                    cancelChangeTask();
                }
            }
        }
    }


    /**
     * Reports only that the system has a network up or coming up, not that the internet is
     * reachable.
     */
    public static boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) AppContext.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    public static void runCheck() {

        if(!isNetworkAvailable()) {
            setConnected(false);
            return;
        }
        checkConnectivity();
    }

    public static boolean isConnected(){
        refreshIfStale();
        return connected;
    }

    /**
     * If another check is running, this waits up to 10 s for its result instead of probing again.
     * Otherwise, when firstCheck is false, it pings up to three times and stops at the first exit
     * code 0. It then falls back to the HTTP probes, where a non-negative result means connected.
     */
    private static void checkConnectivity() {
        try {
            if(checking){
                synchronized (waitLock){
                    waitLock.wait(10000);
                }
                return;
            }
            checking = true;
            if (!firstCheck) {
                for (int i = 0; i < 3; i++) {
                    int ret = pingHost();
                    if (ret == 0) {
                        setConnected(true);
                        checking = false;
                        return;
                    }
                }
            }
            int ret = probeServers();

            if (ret >= 0) {
                setConnected(true);
                checking = false;
                firstCheck = true;
                return;
            }

            setConnected(false);
            checking = false;

        } catch (Exception ex) {
            Analytics.reportThrowable(tag, ex);
        }
    }


    /**
     * Returns the ping exit code, where 0 means a reply came back. It returns -1 when the process
     * cannot start or the wait is interrupted. A destroy from scheduleCheck ends the wait early.
     */
    private static int pingHost() {
        int res = -1;
        try {
            lastPingTime=Clock.now();
            pingProcess = Runtime.getRuntime().exec("ping  -c  1  example.com");
            res= pingProcess.waitFor();

            pingProcess=null;
        } catch (InterruptedException  e) {
            e.printStackTrace();
            Analytics.logException("ex_"+tag, e);
        } catch (IOException e) {
            e.printStackTrace();
            Analytics.logException("ex_"+tag, e);
        }
        return res;
    }
    /**
     * Tries up to three endpoints in turn and stops at the first that answers OK. The first two
     * each get one extra attempt after a socket error when there has been no earlier ping or the
     * last was under a minute ago; the third never retries. Example: lastPingTime 0 gives
     * skipRetry true, so each of the first two endpoints may be tried twice.
     */
    private static int probeServers(){
        long timeSinceLastPing=Clock.now()-lastPingTime;
        boolean skipRetry=lastPingTime==0||timeSinceLastPing<60*1000;
        lastPingTime=Clock.now();
        int ret=checkUrl("http://nettest.host.example", skipRetry?1:0);
        if(ret==-1) {
            ret = checkUrl("http://nettest2.host.example", skipRetry?1:0);
            if (ret == -1) {
                ret= checkUrl("http://probe.pages.example", 0);
            }
        }
        return ret;
    }

    /**
     * Returns 1 only when the response body contains OK; any other body, HTTP error or exception
     * gives -1. A SocketException retries the same URL while attempts is above zero, so attempts
     * counts extra tries.
     */
    private static int checkUrl(String url, int attempts) {
        int val=-1;
        HttpURLConnection urlConnection = null;
        InputStream in=null;
        Scanner scanner=null;
        int responseCode=0;
        try {
            URL probeUrl = new URL(url);
            urlConnection = (HttpURLConnection) probeUrl.openConnection();
            urlConnection.setInstanceFollowRedirects(true);
            // This static call turns on redirect following for every HttpURLConnection in the
            // process, not just this one.
            HttpURLConnection.setFollowRedirects(true);

            urlConnection.setConnectTimeout(4000);

            urlConnection.setReadTimeout(4000);

            // The code is read first so a later failure can be logged with it.
            responseCode=urlConnection.getResponseCode();

            in = urlConnection.getInputStream();
            scanner= new Scanner(in, "UTF-8");
            // The \\A delimiter makes next() return the whole body as one token. An empty body
            // throws, and that is logged as a failure.
            String response = scanner.useDelimiter("\\A").next();
            if(response.contains("OK")){
                val=1;
                return val;
            }
        } catch(SocketException ex){
            Analytics.logWarning(tag, ex.getMessage());
            if(attempts>0) val= checkUrl(url, attempts - 1);
        } catch(Exception ex){
            Analytics.logWarning(tag, "http get exception (code " + responseCode + ") " + ex.getMessage());
        } finally {
            if(scanner!=null){
                scanner.close();
            }
            if(urlConnection!=null){
                urlConnection.disconnect();
            }
        }
        return val;
    }

    /**
     * A result older than ten minutes triggers a background check, but the current call still gets
     * the old value. The time is bumped first so calls in the meantime do not reschedule.
     */
    private static void refreshIfStale() {
        if(SystemClock.elapsedRealtime()-lastCheckTime>10*60*1000&&AppContext.getContext()!=null) {
            lastCheckTime=SystemClock.elapsedRealtime();
            scheduleCheck();
        }
    }

    /**
     * Only a task that is not mid-delivery is cancelled, along with its timer; a task that is
     * delivering now is left to finish.
     */
    private static void cancelChangeTask() {
            if (changeTask != null && !changeTask.isDone()) {
                networkTimer.cancel();
                networkTimer.purge();
                networkTimer=null;
                changeTask=null;
            }
    }
}

/*
 * Runs a started foreground service that lets a remote device drive the prompter over a local TCP
 * connection advertised through DNS-SD under serviceType. openServerSocket picks a free port into
 * localPort, registerService advertises that port, and a ServerAcceptor thread accepts clients;
 * each accepted socket is stored in the static acceptedSocket and handed to startRemoteService,
 * which either starts this service (onCreate then reads that socket) or points the running
 * instance's reader at it. SocketReader parses one command per line and posts the work to
 * zalvalix's view, while sendMessage queues outgoing lines on the single sender thread. The server
 * objects, the current instance and the stopping and connected flags are static, so the acceptor,
 * the reader and the service all share them. disconnect and onDestroy tear everything down, and
 * restartServer goes back to accepting after the remote leaves.
 */
package com.ixmefen.nanoteleprompter;

import app.zalvalix.ui.NotificationChannelFactory;
import app.zalvalix.ui.NotificationPermissionHelper;
import app.zalvalix.ui.ZalvalixSettings;
import app.zalvalix.ui.ZalvalixView;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ServiceInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteBlobTooBigException;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.net.Uri;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationCompat;
import androidx.core.app.ServiceCompat;
import androidx.core.content.ContextCompat;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A started service only: onBind returns null, and the floating bubble, overlay panel and
 * notification are created once, in onCreate.
 */
public class RemoteControlConnection extends Service {


    /**
     * Every remote command that touches the prompter checks this and its full view for null and
     * then posts to that view, so commands that arrive while it is unset are dropped. disconnect
     * and onDestroy clear it.
     */
    public ZalvalixView zalvalix;
    /**
     * Set by shutdown, disconnect and onDestroy. onServiceRegistered reads it, so a registration
     * that completes after a stop is undone. The permission path in ServerAcceptor resets it to
     * false before it registers again.
     */
    public static boolean stopping = false;
    private final IBinder binder = new LocalBinder();
    ImageView bubble;
    /**
     * Set only by the first onCreate and cleared by disconnect and onDestroy. startRemoteService
     * uses it to choose between starting the service and reusing the running one.
     */
    public static RemoteControlConnection instance = null;
    View overlayView;
    WindowManager windowManager;
    /**
     * The accept loop thread. It is replaced on restart and interrupted on teardown, and it
     * notices the interrupt within a second because of the accept timeout.
     */
    static Thread serverThread;
    /**
     * Written by openServerSocket and read later by registerService and by ServerAcceptor, so
     * openServerSocket has to run before either one.
     */
    static int localPort;
    static ServerSocket serverSocket;
    static String serviceName;
    public static String serviceType = "_nanoRemote._tcp.";
    public static String logTag = "LOG_TAG";
    static NsdManager nsdManager;
    /**
     * The context given to the most recent ServerAcceptor. The accept loop uses it for the overlay
     * check, for the Home dialog and for starting the service. After restartServer it is this
     * service, so the dialog branch no longer applies.
     */
    static Context acceptContext;
    SocketReader reader;
    Thread readerThread;
    CountDownTimer disconnectTimer;
    /**
     * The latest accepted client, left here by the accept loop for onCreate or startReader to pick
     * up.
     */
    static Socket acceptedSocket;
    /**
     * Set by each SocketReader constructor. sendMessage writes to it, and it is closed when a
     * newer remote replaces it or the service shuts down.
     */
    Socket clientSocket;
    // One sender keeps the lines in order and lets disconnect wait for its last line.
    final ExecutorService sender = Executors.newSingleThreadExecutor();
    int overlayType;
    private int accentColor;
    private Handler handler;
    private GestureDetector gestureDetector;
    TextView hintText;
    /**
     * Becomes true once a reader has the client's input stream and turns false again only in
     * onDestroy. While it is true, shutdown does nothing.
     */
    static boolean connected = false;


    /**
     * Tears down discovery only when no remote is connected. The NSD unregister sits in a try, so
     * a null nsdManager or an unregistered listener is ignored. A running instance is then fully
     * disconnected.
     */
    public static void shutdown() {
        if (!connected) {
            stopping = true;
            try {
                nsdManager.unregisterService(registrationListener);
            } catch (Exception ignored) {

            }
            if (serverThread != null) {
                serverThread.interrupt();
                serverThread = null;
            }
            nsdManager = null;
            RemoteControlConnection service = instance;
            if (service != null) {
                service.disconnect();
            }

        }
    }

    /**
     * Does nothing for a missing or finishing activity. The message text depends on the API level,
     * and OK opens the system overlay permission screen for this package with request code 900.
     */
    public static void showOverlayPermissionDialog(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        int messageRes = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? R.string.dialog_floating_permission : R.string.dialog_notification_permission;
        builder.setMessage(messageRes)
                .setPositiveButton(R.string.dialog_ok, (dialog, which) -> {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                    Uri uri = Uri.parse("package:" + activity.getPackageName());
                    intent.setDataAndNormalize(uri);
                    activity.startActivityForResult(intent, 900);
                })
                .setCancelable(true)
                .show();
    }


    /**
     * Hides the drag hint and then flips the overlay panel. A visible panel is removed from the
     * window manager. A hidden one is marked visible and is attached, wrap-sized and
     * non-focusable, only if overlays are allowed.
     */
    private void toggleOverlay() {
        hintText.setVisibility(View.GONE);
        if (overlayView.getVisibility() == View.VISIBLE) {
            windowManager.removeView(overlayView);
            overlayView.setVisibility(View.GONE);
        } else {
            overlayView.setVisibility(View.VISIBLE);
            final WindowManager.LayoutParams parameters = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    overlayType,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
            if (canDrawOverlays(RemoteControlConnection.this)) {
                windowManager.addView(overlayView, parameters);
            }
        }
    }

    /**
     * The bubble is shown only while no FloatingService instance exists and this service is
     * running.
     */
    public static void showBubble() {
        if (FloatingService.instance == null) {
            if (instance != null) {
                RemoteControlConnection.instance.bubble.setVisibility(View.VISIBLE);
            }
        }
    }

    public static void hideBubble() {
        if (instance != null) {
            RemoteControlConnection.instance.bubble.setVisibility(View.GONE);
        }
    }


    public static void noOp() {

    }


    /**
     * Port 0 lets the system choose any free port. The chosen port is then read into localPort for
     * registration and for the acceptor.
     */
    public static void openServerSocket() {
        try {
            serverSocket = new ServerSocket(0);
            serverSocket.setReuseAddress(true);
        } catch (IOException ignored) {

        }
        localPort = serverSocket.getLocalPort();
    }

    /**
     * Advertises the device by manufacturer and model on the given port with the shared listener.
     * A registration error, or a null nsdManager, is swallowed.
     */
    public static void registerService(int port) {
        NsdServiceInfo serviceInfo = new NsdServiceInfo();
        serviceInfo.setServiceName(Build.MANUFACTURER + " " + Build.MODEL);
        serviceInfo.setServiceType(serviceType);
        serviceInfo.setPort(port);
        Parcel serviceInfoParcel = Parcel.obtain();
        serviceInfo.writeToParcel(serviceInfoParcel, 0);
        serviceInfoParcel.recycle();
        try {
            nsdManager.registerService(serviceInfo, NsdManager.PROTOCOL_DNS_SD, registrationListener);
        } catch (Exception ignored) {

        }

    }

    /**
     * One listener object serves both registering and unregistering, so unregisterService is
     * always given the same listener that registerService used.
     */
    static NsdManager.RegistrationListener registrationListener = new NsdManager.RegistrationListener() {

        @Override
        public void onServiceRegistered(NsdServiceInfo serviceInfo) {
            // Stores the name actually registered, which NSD may change to resolve a conflict. If
            // a stop happened while registration was pending, it unregisters at once.
            serviceName = serviceInfo.getServiceName();
            if (stopping) {
                try {
                    nsdManager.unregisterService(registrationListener);

                } catch (Exception ignored) {

                }
            }
        }

        @Override
        public void onRegistrationFailed(NsdServiceInfo serviceInfo, int errorCode) {
        }

        @Override
        public void onServiceUnregistered(NsdServiceInfo serviceInfo) {

        }

        @Override
        public void onUnregistrationFailed(NsdServiceInfo serviceInfo, int errorCode) {

        }
    };

    /**
     * With no running instance, the service is started, as a foreground service from API 26, which
     * onCreate satisfies by calling startForeground. Otherwise the existing instance drops its
     * current remote and reads the newly accepted socket.
     */
    public static void startRemoteService(Context context) {
        if (RemoteControlConnection.instance == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(new Intent(context, RemoteControlConnection.class));
            } else {
                context.startService(new Intent(context, RemoteControlConnection.class));
            }
        } else {
            instance.startReader(acceptedSocket);
        }
    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Returning true on a single tap-up makes the detector report taps, which the bubble's touch
     * listener treats as a toggle rather than a drag.
     */
    private class TapListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return true;
        }

    }

    /**
     * Accept loop run on serverThread. Constructing it records the context that each accepted
     * client is handled with.
     */
    public static class ServerAcceptor implements Runnable {
        public ServerAcceptor(Context context) {
            acceptContext = context;
        }

        @Override
        public void run() {
            try {
                // Binds localPort again. If that port is already taken, the exception is ignored
                // and the static serverSocket keeps the socket opened before.
                serverSocket = new ServerSocket(localPort);
            } catch (IOException ignored) {
            }
            if (serverSocket != null){
            // An interrupt does not end a blocked accept, so accept wakes each second and an
            // acceptor that a restart interrupted ends; the new one accepts on the same socket.
            try {
                serverSocket.setSoTimeout(1000);
            } catch (IOException ignored) {
            }
            // A one-second accept timeout throws SocketTimeoutException, an IOException caught
            // below, so the loop comes back here to check for an interrupt.
            while (!Thread.currentThread().isInterrupted()) {
                try {
                    acceptedSocket = serverSocket.accept();

                    // Without overlay permission, and with a Home activity as context, the client
                    // is refused and the whole server is rebuilt on the main thread.
                    if (!canDrawOverlays(acceptContext) && acceptContext instanceof Home) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                // The dialog is shown, discovery is shut down, and stopping is
                                // reset so that the coming registration is not undone by
                                // onServiceRegistered.
                                Home activity = (Home) acceptContext;
                                showOverlayPermissionDialog(activity);
                                shutdown();
                                stopping = false;

                                try {
                                    acceptedSocket.close();
                                } catch (IOException ignored) {
                                }
                                try {
                                    serverSocket.close();
                                } catch (IOException ignored) {
                                }

                                // The rebuild order matters: the new thread is created first, but
                                // it reads localPort only when it runs, so openServerSocket sets
                                // the new port before both registerService and start use it.
                                nsdManager = (NsdManager) acceptContext.getSystemService(Context.NSD_SERVICE);
                                serverThread = new Thread(new ServerAcceptor(acceptContext));
                                openServerSocket();
                                noOp();
                                registerService(localPort);
                                serverThread.start();
                            }
                        });
                    } else {
                        // Starts the service for this client, or moves the running service's
                        // reader to it.
                        startRemoteService(acceptContext);
                    }
                } catch (IOException ignored) {
                }
            }}
        }
    }

    /**
     * Runs its body only for the first instance. instance is assigned before startReader, because
     * startReader stores the new reader through instance.
     */
    @Override
    public void onCreate() {


        if (instance == null) {
            super.onCreate();

            instance = this;

            // Reading the remote starts before any view exists, so the first commands may reach a
            // null zalvalix and are dropped.
            startReader(acceptedSocket);
            windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                overlayType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                overlayType = WindowManager.LayoutParams.TYPE_PHONE;
            }

            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            // The panel is inflated with no parent and stays detached and GONE until a tap on the
            // bubble toggles it.
            overlayView = inflater.inflate(R.layout.overlay_layout, null);
            overlayView.setVisibility(View.GONE);

            View hide = overlayView.findViewById(R.id.hide);
            // Hide detaches the panel and brings the bubble back. It relies on the panel being
            // attached, as toggleOverlay leaves it after showing it.
            hide.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    windowManager.removeView(overlayView);
                    overlayView.setVisibility(View.GONE);
                    bubble.setVisibility(View.VISIBLE);
                }


            });
            View close = overlayView.findViewById(R.id.close);
            // Close ends the whole remote session, the same as the notification action.
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    disconnect();
                }


            });


            // The screen size is captured once and later used as the drop threshold for ending the
            // session.
            final Point screenSize = new Point();
            windowManager.getDefaultDisplay().getSize(screenSize);
            hintText = new TextView(getApplicationContext());
            // A full-width strip 25 dp high at the bottom edge, shown only while the bubble is
            // being dragged, as the drop target hint.
            final WindowManager.LayoutParams hintParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    dpToPx(25),
                    overlayType,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
           hintParams.gravity = Gravity.BOTTOM;
            hintText.setVisibility(View.GONE);
            hintText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            hintText.setTextColor(Color.WHITE);
            hintText.setText(R.string.drag_hint);
            hintText.setBackground(getApplicationContext().getResources().getDrawable(R.drawable.grey_gradient));

            // A 40 dp square anchored left and vertically centred. Its x and y are offsets from
            // that anchor, and the drag code changes them.
            final WindowManager.LayoutParams parameters = new WindowManager.LayoutParams(
                    dpToPx(40),
                    dpToPx(40),
                    overlayType,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
            parameters.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            bubble = new ImageView(this);
            int padding = dpToPx(10);
            bubble.setPadding(padding, padding, padding, padding);
            bubble.setVisibility(View.GONE);
            bubble.setImageDrawable(getResources().getDrawable(R.drawable.ic_tap));
            bubble.setBackground(getResources().getDrawable(R.drawable.circle));
            gestureDetector = new GestureDetector(this, new TapListener());
            // Tracks drags on the bubble by storing the window position and raw touch point at
            // ACTION_DOWN and applying the finger's movement to that position.
            bubble.setOnTouchListener(new View.OnTouchListener() {
                private int startX;
                private int startY;
                private float touchX;
                private float touchY;

                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    // A recognised tap toggles the panel and consumes the event, so no drag
                    // position is updated for it.
                    if (gestureDetector.onTouchEvent(event)) {
                        toggleOverlay();
                        return true;
                    }

                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // A drag starts from the current window offset and the finger's raw
                            // screen point.
                            startX = parameters.x;
                            startY = parameters.y;
                            touchX = event.getRawX();
                            touchY = event.getRawY();
                            return true;
                        case MotionEvent.ACTION_MOVE:
                            hintText.setVisibility(View.VISIBLE);
                            // New offset is start plus finger delta: for example, a start x of 0
                            // with the touch moving from raw 100 to 250 gives x = 150.
                            parameters.x = startX + (int) (event.getRawX() - touchX);
                            parameters.y = startY + (int) (event.getRawY() - touchY);
                            windowManager.updateViewLayout(bubble, parameters);
                            return true;
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_UP:
                            // Dropping the bubble in the lower half of the screen ends the session
                            if (parameters.y + parameters.height > (screenSize.y / 2) - dpToPx(10)) {
                                disconnect();
                            }
                            hintText.setVisibility(View.GONE);
                            break;
                    }
                    return false;
                }
            });

            // The bubble starts hidden and is shown later by showBubble or by the hide button.
            // Both views are attached only if overlays are allowed, and the teardown code
            // tolerates views that were never added.
            bubble.setVisibility(View.GONE);
            if (canDrawOverlays(this)) {
                windowManager.addView(bubble, parameters);
                windowManager.addView(hintText, hintParams);
            }
            accentColor = ContextCompat.getColor(this, R.color.NewPrimaryDarkColor);
            // Bound to the thread running onCreate, the main thread. The ltf command posts through
            // it.
            handler = new Handler();
            Log.e(logTag, "RemoteServiceStarted");

            // The notification's Disconnect action delivers STOP_ME back to this service, and
            // onStartCommand answers it by disconnecting.
            Intent notificationIntent = new Intent(this, RemoteControlConnection.class);
            notificationIntent.setAction("STOP_ME");

            PendingIntent pendingIntent = PendingIntent.getService(this,
                    0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
            ;


            // From API 26 a notification needs an existing channel, and it must carry the same id
            // as the builder below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String channelId = "my_channel_01";
                String channelName = "Nano Zalvalix Remote App Service";

                NotificationChannel chan = NotificationChannelFactory.createChannel(channelId,
                        channelName, NotificationManager.IMPORTANCE_DEFAULT);


                NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                manager.createNotificationChannel(chan);
            }


            notificationBuilder = new NotificationCompat.Builder(this, "my_channel_01")
                    .setContentTitle(getString(R.string.remote_control_started))
                    .setSmallIcon(R.drawable.remoteico)
                    .setContentText(getString(R.string.remote_control_started))
                    .addAction(R.drawable.ic_close,
                            getResources().getString(R.string.disconnect), pendingIntent);
            Notification notification = notificationBuilder.build();
            // Promotes the service with notification id 2 and the data-sync type. A service
            // started through startForegroundService has to do this promptly.
            ServiceCompat.startForeground(this, 2, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);

        }
    }


    /**
     * Reads remote commands from one socket. The constructor makes that socket the target of
     * sendMessage, cancels any pending disconnect timer and marks the service connected. If the
     * stream can't be opened, input stays null and run goes straight back to accepting.
     */
    public class SocketReader implements Runnable {
        private final Socket socket;
        private BufferedReader input;

        public SocketReader(Socket socket) {
            this.socket = socket;
            clientSocket = socket;
            try {
                input = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                if (disconnectTimer != null) disconnectTimer.cancel();

                connected = true;
            } catch (Exception ignored) {

            }

        }

        /**
         * Interrupts whichever thread readerThread currently holds. An interrupt alone does not
         * wake a blocked readLine; closing the socket, as disconnect does, ends it with an
         * IOException.
         */
        public void cancel() {
            if (readerThread != null) readerThread.interrupt();
        }

        @Override
        public void run() {
            // Each new remote first gets a fresh script list, then the theme and settings as JSON
            // lines tagged "!!colors" and "!!settings". Any earlier list load is cancelled so only
            // the latest one sends.
            if (cursorTask != null) cursorTask.cancel(true);
            cursorTask = new CursorLoadTask();

            cursorTask.execute();

            sendMessage("!!colors" + ZalvalixSettings.exportThemeJson(RemoteControlConnection.this));
            sendMessage("!!settings" + ZalvalixSettings.exportSettingsJson(RemoteControlConnection.this));
            while (!Thread.currentThread().isInterrupted()) {
                try {
                    if (input == null) {
                        restartServer();
                        break;
                    } else {
                        // A null line means the remote closed its side, so the else branch below
                        // restarts the server just as an explicit "Disconnect" does.
                        final String line = input.readLine();
                        if (line != null) {
                            if ("Disconnect".contentEquals(line)) {
                                restartServer();
                                break;
                            }
                            // "sp" followed by an integer sets the progress on the view's thread:
                            // for example, "sp42" gives setProgress(42).
                            if (line.startsWith("sp")) {
                                if (zalvalix != null) {
                                    if (zalvalix.getFullView() != null) {
                                        zalvalix.getFullView().post(new Runnable() {
                                            @Override
                                            public void run() {
                                                zalvalix.setProgress(Integer.parseInt(line.replace("sp", "")));
                                            }
                                        });
                                    }
                                }
                            } else if (line.startsWith("pro")) {

                                if (zalvalix != null) {
                                    if (zalvalix.getFullView() != null) {
                                        zalvalix.getFullView().post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (zalvalix.getFullView().scrollView.delayTimer != null) {
                                                    zalvalix.getFullView().scrollView.delayTimer.cancel();
                                                    zalvalix.getFullView().scrollView.delayTimer = null;
                                                }
                                                int i = Integer.parseInt(line.replace("pro", ""));
                                                zalvalix.getFullView().scrollView.scrollTo(0, zalvalix.getFullView().maxScroll * i / 100);
                                                if (!zalvalix.getFullView().scrollView.userScrolling) {
                                                    zalvalix.getFullView().scrollView.startAutoScroll();
                                                }

                                            }
                                        });
                                    }
                                }
                            } else if (line.startsWith("ltf")) {

                                Handler handler = RemoteControlConnection.this.handler != null ? RemoteControlConnection.this.handler : new Handler(Looper.getMainLooper());
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        launchFloatingPrompter(line);
                                    }
                                });
                            } else if (line.startsWith("lti")) {
                                if (zalvalix != null) {
                                    if (zalvalix.getFullView() != null) {
                                        zalvalix.getFullView().post(new Runnable() {
                                            @Override
                                            public void run() {
                                                zalvalix.closePrompter();
                                            }
                                        });
                                    }
                                }
                                int i = Integer.parseInt(line.replace("lti", ""));

                                SharedPreferences.Editor editor = getSharedPreferences("Text", Context.MODE_PRIVATE).edit();
                                editor.putInt("TEXT", i);
                                editor.commit();
                                Intent scrollingActivity = new Intent(RemoteControlConnection.this, ScrollingActivity.class);
                                scrollingActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                getApplication().startActivity(scrollingActivity);
                            } else if (line.startsWith("!!settings")) {
                                ZalvalixSettings.importFromJson(zalvalix, line.replace("!!settings", ""));
                            } else if (line.startsWith("LayoutFloating")) {
                                if (zalvalix != null) {
                                    if (zalvalix.getFullView() != null) {
                                        zalvalix.getFullView().post(new Runnable() {
                                            @Override
                                            public void run() {
                                                zalvalix.moveOrResize(line.replace("LayoutFloating", ""));
                                            }
                                        });
                                    }
                                }
                            }


                            // Every non-null line also reaches this switch, but only exact command
                            // words match, so prefixed commands such as "sp42" fall through it.
                            switch (line) {
                                case "Timer": {
                                    if (zalvalix != null) {
                                        if (zalvalix.getFullView() != null) {
                                            zalvalix.getFullView().post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    zalvalix.delayOrCountdown();
                                                }
                                            });
                                        }
                                    }
                                    break;
                                }
                                case "nh": {
                                    if (zalvalix != null) {
                                        if (zalvalix.getFullView() != null) {
                                            zalvalix.getFullView().post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    zalvalix.nextHeading();
                                                }
                                            });
                                        }
                                    }
                                    break;
                                }
                                case "ph": {
                                    if (zalvalix != null) {
                                        if (zalvalix.getFullView() != null) {
                                            zalvalix.getFullView().post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    zalvalix.previousHeading();
                                                }
                                            });
                                        }
                                    }
                                    break;
                                }


                                case "a": {
                                    if (zalvalix != null) {
                                        if (zalvalix.getFullView() != null) {
                                            zalvalix.getFullView().post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    zalvalix.togglePlay();
                                                }
                                            });
                                        }
                                    }
                                    break;
                                }

                                case "c": {

                                    if (zalvalix != null) {
                                        if (zalvalix.getFullView() != null) {
                                            zalvalix.getFullView().post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    zalvalix.slowDown();
                                                }
                                            });
                                        }
                                    }
                                    break;
                                }
                                case "e": {

                                    if (zalvalix != null) {
                                        if (zalvalix.getFullView() != null) {
                                            zalvalix.getFullView().post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    zalvalix.endKeyScroll();
                                                }
                                            });
                                        }
                                    }
                                    break;
                                }
                                case "d": {

                                    if (zalvalix != null) {
                                        if (zalvalix.getFullView() != null) {
                                            zalvalix.getFullView().post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    zalvalix.scrollForward();
                                                }
                                            });
                                        }
                                    }
                                    break;
                                }
                                case "f": {
                                    if (zalvalix != null) {
                                        if (zalvalix.getFullView() != null) {
                                            zalvalix.getFullView().post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    zalvalix.scrollBackward();
                                                }
                                            });
                                        }
                                    }
                                    break;
                                }
                                // Reloads the script list and resends it, cancelling any load
                                // still running.
                                case "g": {
                                    if (cursorTask != null) cursorTask.cancel(true);
                                    cursorTask = new CursorLoadTask();
                                    cursorTask.execute();
                                    break;
                                }
                                case "b": {
                                    if (zalvalix != null) {
                                        if (zalvalix.getFullView() != null) {
                                            zalvalix.getFullView().post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    zalvalix.speedUp();
                                                }
                                            });
                                        }
                                    }
                                    break;
                                }

                                case "sync": {
                                    if (zalvalix != null) {
                                        if (zalvalix.getFullView() != null) {
                                            zalvalix.getFullView().post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    zalvalix.reloadFromDrive();
                                                }
                                            });
                                        }
                                    }
                                    break;
                                }

                                // Only acts when zalvalix is a FloatingService, by clicking its
                                // panel's left button on the view's thread.
                                case "RotateF": {
                                    if (zalvalix != null) {
                                        if (zalvalix.getFullView() != null) {
                                            if (zalvalix instanceof FloatingService) {
                                                zalvalix.getFullView().post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        ((FloatingService) zalvalix).panel.leftButton.performClick();
                                                    }
                                                });
                                            }
                                        }
                                    }
                                    break;
                                }

                            }
                        } else {
                            restartServer();
                            break;
                        }
                    }

                } catch (final IOException e) {
                    // A broken connection ends this reader as the remote's leaving does; a
                    // cancelled reader just stops.
                    if (!Thread.currentThread().isInterrupted()) restartServer();
                    break;
                }
            }
        }
    }

    /**
     * Queries scripts and groups off the main thread. AsyncTask then runs onPostExecute on the
     * main thread, where the cursor is read into the repository and the list is sent to the
     * remote.
     */
    class CursorLoadTask extends AsyncTask<Void, Void, Cursor> {

        protected Cursor queryScripts(Void... unused) {
            try {
                ContentResolver contentResolver = getContentResolver();
                Cursor scriptsCursor = contentResolver.query(
                        ZalvalixContract.ScriptsContract.scriptsAndGroupsUri,
                        null,
                        null,
                        null,
                        null
                );
                // An exception yields a null cursor, which is still passed on to readScripts.
                return scriptsCursor;
            } catch (Exception e) {
                Log.e("error", "Failed to asynchronously load data.");
                return null;
            }
        }


        protected void loadScripts(Cursor scriptsCursor) {
            super.onPostExecute(scriptsCursor);
            ScriptRecord.ScriptRepository scriptRepository = ScriptRecord.ScriptRepository;
            scriptRepository.readScripts(scriptsCursor);
            ArrayList<ScriptObject> scripts = scriptRepository.getScripts();
            sendScriptList(scripts);

        }

        @Override
        protected Cursor doInBackground(Void[] objects) {
            return queryScripts(objects);
        }

        @Override
        protected void onPostExecute(Cursor c) {
            loadScripts(c);
        }

    }

    /**
     * Sends the whole list as one line, "!!scripts" followed by an array of ID and Title objects,
     * for example !!scripts[{"ID":3,"Title":"Intro"}]. An entry that throws while being built is
     * left out, and an empty list sends "!!scripts[]".
     */
    public void sendScriptList(ArrayList<ScriptObject> scripts) {
        JSONArray jsArray = new JSONArray();
        for (int i = 0; i < scripts.size(); i++) {
            try {
                ScriptObject script = scripts.get(i);
                JSONObject jsonObj = new JSONObject();

                // accumulate on a fresh object stores a single value, the same as put.
                jsonObj.accumulate("ID", script.getScriptId());

                jsonObj.accumulate("Title", script.getTitle());
                Log.e(logTag, jsonObj.toString());

                // Add the created json data to json array.
                jsArray.put(jsonObj);
            } catch (SQLiteBlobTooBigException | JSONException ignored) {

            }
        }

        sendMessage("!!scripts" + jsArray);
    }

    /**
     * At most one load is kept here. Each new load cancels the previous one, so a late result does
     * not follow a newer request.
     */
    CursorLoadTask cursorTask;


    public void startReader(Socket socket) {
        // The previous remote's reader is stopped and its socket closed before the new one is read.
        if (readerThread != null) readerThread.interrupt();
        try {
            if (clientSocket != null) clientSocket.close();
        } catch (IOException ignored) {
        }
        // The reader is stored through the static instance, so this must run after instance is
        // set, as onCreate ensures.
        instance.reader = new SocketReader(socket);
        readerThread = new Thread(reader);
        readerThread.start();
    }

    /**
     * STOP_ME from the notification disconnects and asks not to be recreated. Any other start, or
     * a null intent after a sticky restart, keeps the service sticky.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            if ("STOP_ME".equals(intent.getAction())) {
                disconnect();

                return START_NOT_STICKY;
            } else {
                return START_STICKY;
            }
        } else {
            return START_STICKY;
        }
    }

    NotificationCompat.Builder notificationBuilder;

    /**
     * Ends the session and stops the service. stopping is set first so a pending NSD registration
     * undoes itself, and views that are not attached make removeView throw, which is ignored.
     */
    public void disconnect() {
        stopping = true;
        try {
            windowManager.removeView(bubble);
        } catch (Exception ignored) {

        }
        try {
            windowManager.removeView(overlayView);
        } catch (Exception ignored) {

        }

        // The remote is told first, then an empty task is queued behind that line and awaited for
        // up to one second. The single sender runs tasks in order, so the line has been written
        // before the client socket is closed below.
        sendMessage("Disconnect");
        try {
            sender.submit(() -> { }).get(1, TimeUnit.SECONDS);
        } catch (Exception ignored) {
        }

        try {
            nsdManager.unregisterService(registrationListener);

        } catch (Exception ignored) {

        }

        if (disconnectTimer != null) {
            disconnectTimer.cancel();
            disconnectTimer = null;
        }
        // The acceptor, reader and sockets are stopped next. Closing clientSocket is what wakes a
        // reader blocked in readLine.
        if (serverThread != null) {
            serverThread.interrupt();
            serverThread = null;
        }
        if (reader != null) {
            reader.cancel();
            reader = null;
        }

        try {
            if (serverSocket != null)
                serverSocket.close();
            if (clientSocket != null)
                clientSocket.close();

        } catch (Exception ignored) {

        }
        if (readerThread != null) {
            readerThread.interrupt();
            readerThread = null;
        }
        try {

            acceptedSocket.close();
        } catch (Exception ignored) {

        }
        // With instance cleared, the next accepted client starts a new service instance. stopSelf
        // then leads to onDestroy, which repeats this teardown safely because every step tolerates
        // already-released state.
        instance = null;
        zalvalix = null;
        nsdManager = null;


        stopSelf();
    }

    /**
     * Called by the system when the foreground service's time limit for its type runs out, and the
     * session is ended the same way as a user disconnect.
     */
    @Override
    public void onTimeout(int startId, int fgsType) {
        disconnect();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {

    }

    /**
     * Same teardown as disconnect, without waiting for the farewell line. It also removes the hint
     * strip, stops the sender and clears connected, so shutdown works again afterwards.
     */
    @Override
    public void onDestroy() {
        stopping = true;
        try {
            windowManager.removeView(bubble);
        } catch (Exception ignored) {

        }
        try {
            windowManager.removeView(overlayView);
        } catch (Exception ignored) {

        }

        sendMessage("Disconnect");


        try {
            nsdManager.unregisterService(registrationListener);

        } catch (Exception ignored) {

        }

        if (disconnectTimer != null) {
            disconnectTimer.cancel();
            disconnectTimer = null;
        }
        if (serverThread != null) {
            serverThread.interrupt();
            serverThread = null;
        }
        if (reader != null) {
            reader.cancel();
            reader = null;
        }

        try {

            serverSocket.close();
        } catch (Exception ignored) {

        }
        try {
            clientSocket.close();
        } catch (Exception ignored) {

        }
        try {
            acceptedSocket.close();
        } catch (Exception ignored) {

        }

        if (readerThread != null) {
            readerThread.interrupt();
            readerThread = null;
        }

        try {
            windowManager.removeView(hintText);
        } catch (Exception ignored) {

        }
        // shutdown stops new tasks from being accepted but still runs those already queued,
        // including the "Disconnect" line above.
        sender.shutdown();
        instance = null;
        zalvalix = null;
        nsdManager = null;
        connected = false;


        super.onDestroy();
    }

    /**
     * Rounds to the nearest pixel: at density 2.625, 25 dp gives 65.625 + 0.5 = 66.125, which
     * truncates to 66.
     */
    public int dpToPx(int dp) {
        DisplayMetrics displayMetrics = getApplicationContext().getResources().getDisplayMetrics();
        return (int) ((displayMetrics.density * dp) + 0.5f);
    }

    /**
     * Takes a command such as "ltf12", closes any open prompter, and stores 12 as the text id with
     * a synchronous commit. The floating prompter is launched only when notification permission is
     * ensured and overlays are allowed.
     */
    private void launchFloatingPrompter(String command) {
        if ((zalvalix != null) && (zalvalix.getFullView() != null)) {
            zalvalix.closePrompter();
        }
        int scriptId = Integer.parseInt(command.replace("ltf", ""));
        SharedPreferences.Editor editor = getSharedPreferences("Text", Context.MODE_PRIVATE).edit();
        editor.putInt("TEXT", scriptId);
        editor.commit();

        if (NotificationPermissionHelper.ensureNotificationPermission(this)) {
            if (canDrawOverlays(this)) {
                FloatingService.launchDefault(this);
            }
        }

    }

    public static boolean canDrawOverlays(Context context) {
        return Settings.canDrawOverlays(context);
    }

    public class LocalBinder extends Binder {
    }

    /**
     * Messages are dropped while no client socket exists. Each queued task reads clientSocket when
     * it runs, so a message queued just before a reconnect goes to the newer remote.
     */
    public void sendMessage(final String msg) {
        try {
            if (clientSocket != null) {

                sender.execute(new Runnable() {
                    @Override
                    public void run() {
                        PrintWriter output = null;
                        try {
                            // Each message gets a new autoflushing writer, and println ends it
                            // with a line separator, so the remote receives one line per message.
                            output = new PrintWriter(new BufferedWriter(new OutputStreamWriter(clientSocket.getOutputStream())), true);
                        } catch (IOException e) {
                        }
                        ;
                        if (output != null) output.println(msg);
                        Log.e(logTag, msg);
                    }
                });
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * Called from the reader thread when the remote leaves. The service keeps running, and a fresh
     * acceptor is started with this service as its context, so the next client goes through
     * startRemoteService to startReader on this same instance.
     */
    public void restartServer() {
        if (disconnectTimer != null) disconnectTimer.cancel();
        // The old acceptor sees the interrupt within its one-second accept timeout and exits, and
        // the new thread replaces it.
        if (serverThread != null) serverThread.interrupt();
        serverThread = null;
        if (reader != null) {
            reader.cancel();
            reader = null;
        }
        if (readerThread != null) {
            readerThread.interrupt();
            readerThread = null;
        }

        serverThread = new Thread(new ServerAcceptor(this));
        serverThread.start();
    }

}

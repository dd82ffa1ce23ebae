/*
 * Stands in for the Android system around the app under Robolectric: each instance wires the
 * manifest's services, and its methods start activities, tap views and run the main looper. click
 * and start end in idle, which drains both looper tasks and pending startService intents, so a
 * test sees the app settled after each step; launch and follow go through start. await repeats
 * idle while real threads do their work. The stub API and IM servers and the click clock are
 * static and shared by every test of the run, while the services belong to one instance.
 */
package com.brivofen.music.loreley;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.xml.parsers.DocumentBuilderFactory;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import stubserver.ImServer;
import stubserver.State;
import stubserver.StubServer;

/**
 * Robolectric as the app's host. Robolectric records bindService and startService but never creates
 * the app's own services, so this does Android's part: it creates each service the manifest declares,
 * hands its binder to the intents that bind it (by action or by class) and delivers startService to it.
 */
public final class AppHost
{
    private static final String ANDROID = "http://schemas.android.com/apk/res/android";
    /**
     * Created on first use and kept for the rest of the run, so tests share their state.
     */
    private static StubServer server;
    private static ImServer im;
    /**
     * Static, so the gap between taps also holds across AppHost instances and tests.
     */
    private static long lastClick;

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Keyed by class name and by each intent action, so idle finds a service whichever way a
     * startService intent names it; a service with two actions appears three times.
     */
    private final Map<String, Service> services = new LinkedHashMap<>();
    /**
     * Counts deliveries, so each onStartCommand gets a new start id, beginning at 1.
     */
    private int startId;

    public AppHost()
    {
        try
        {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            // The path is relative to the working directory, so the tests must run from the module
            // root.
            NodeList declared = factory.newDocumentBuilder().parse(new File("src/main/AndroidManifest.xml"))
                    .getElementsByTagName("service");
            for (int i = 0; i < declared.getLength(); i++)
            {
                Element element = (Element) declared.item(i);
                Class<? extends Service> type = Class.forName(element.getAttributeNS(ANDROID, "name"))
                        .asSubclass(Service.class);
                Service service = Robolectric.buildService(type).create().get();
                ComponentName name = new ComponentName(app, type);
                // onBind is called once here, and that same binder is handed to every bind of this
                // service.
                IBinder binder = service.onBind(new Intent(app, type));
                shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, type), name, binder);
                services.put(type.getName(), service);
                NodeList actions = element.getElementsByTagName("action");
                for (int j = 0; j < actions.getLength(); j++)
                {
                    String action = ((Element) actions.item(j)).getAttributeNS(ANDROID, "name");
                    shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(action), name, binder);
                    services.put(action, service);
                }
            }
        }
        catch (Exception e)
        {
            throw new IllegalStateException("cannot host the manifest's services", e);
        }
    }

    /** The replacement API server, on port 443 of this machine as the app calls it; one for the whole run. */
    public static synchronized StubServer server()
    {
        if (server == null)
        {
            try
            {
                server = StubServer.start(443);
            }
            catch (Exception e)
            {
                throw new IllegalStateException("cannot start the replacement server", e);
            }
        }
        return server;
    }

    /** The replacement IM server, started on first use; the API server hands out its address. */
    public static synchronized ImServer im()
    {
        if (im == null)
        {
            try
            {
                // Building the IM server calls state(), which starts the API server first if it is
                // not yet running.
                im = new ImServer(state());
            }
            catch (Exception e)
            {
                throw new IllegalStateException("cannot start the IM server", e);
            }
        }
        return im;
    }

    public static State state()
    {
        return server().state;
    }

    /** Taps a view as a person would: not faster than the app's click throttle lets through. */
    public void click(View view)
    {
        // Example: with the last click at 1000 ms and now at 1200 ms, wait is 400, so the tap goes
        // out 600 ms after the previous one; when more time has passed, wait is negative and there
        // is no sleep.
        long wait = lastClick + 600 - System.currentTimeMillis();
        if (wait > 0)
        {
            try
            {
                Thread.sleep(wait);
            }
            catch (InterruptedException e)
            {
                throw new IllegalStateException(e);
            }
        }
        lastClick = System.currentTimeMillis();
        view.performClick();
        idle();
    }

    @SuppressWarnings("unchecked")
    public <T extends Service> T service(Class<T> type)
    {
        // Returns null for a service the manifest does not declare.
        return (T) services.get(type.getName());
    }

    /** Starts the activity that the launcher starts: the MAIN/LAUNCHER one. */
    public Activity launch()
    {
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Starts the activity that the given one asked for last, or fails when it asked for none. */
    public Activity follow(Activity from)
    {
        // getNextStartedActivity removes the intent, so a second follow on the same activity needs
        // a new start.
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null)
        {
            fail(from.getClass().getSimpleName() + " started no activity");
        }
        return start(next);
    }

    private Activity start(Intent intent)
    {
        try
        {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            // setup runs create, start, postCreate and resume and makes the window visible, so the
            // views are laid out before the first idle.
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            idle();
            return activity;
        }
        catch (ClassNotFoundException e)
        {
            throw new IllegalStateException(e);
        }
    }

    /** Delivers the started services' intents and runs the main looper until both are quiet. */
    public void idle()
    {
        Intent started;
        do
        {
            // Looper work may start services, and onStartCommand may post work or start more, so
            // the loop repeats until a pass finds no start left.
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(app).getNextStartedService();
            if (started != null)
            {
                Service service = services.get(started.getComponent() != null
                        ? started.getComponent().getClassName() : started.getAction());
                // An intent for a service not in the map is taken off the queue and dropped.
                if (service != null)
                {
                    service.onStartCommand(started, 0, ++startId);
                }
            }
        }
        while (started != null);
    }

    /** Runs the main looper while background work (such as a server call) goes on, until the condition holds. */
    public void await(String what, BooleanSupplier condition)
    {
        // The conditions usually wait on real threads such as network calls, so the loop sleeps 20
        // ms between idle passes and gives up after 20 s.
        long end = System.currentTimeMillis() + 20000;
        while (true)
        {
            idle();
            if (condition.getAsBoolean())
            {
                return;
            }
            if (System.currentTimeMillis() > end)
            {
                // fail throws, so on timeout the loop ends here.
                fail("timed out waiting for " + what);
            }
            try
            {
                Thread.sleep(20);
            }
            catch (InterruptedException e)
            {
                throw new IllegalStateException(e);
            }
        }
    }
}

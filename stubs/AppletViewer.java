// A plain stand-in for the browser's applet host (the Java plug-in or appletviewer), which JDK 17
// no longer has: it gives the applet its size and parameters, shows it, starts it and stops it.
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class AppletViewer implements AppletStub
 {
  Map<String, String> params = new HashMap<String, String>();

  // Starts the applet with the parameters given as name=value
  public static void main(String[] args)
   {
    open(args);
   };

  // Makes a ResKraft of 600 x 400 in a frame, calls init() and start() as a host does, and shows it
  static ResKraft open(String... args)
   {
    AppletViewer host = new AppletViewer();
    for (String arg : args)
     {
      int eq = arg.indexOf('=');
      if (eq > 0) host.params.put(arg.substring(0, eq), arg.substring(eq + 1));
     };
    final ResKraft applet = new ResKraft();
    applet.setStub(host);
    applet.setPreferredSize(new Dimension(600, 400));
    final Frame frame = new Frame("ResKraft");
    frame.add(applet);
    // pack() gives the applet its size and makes it displayable, as init() needs; the frame is shown,
    // and the panel that start() adds laid out, only after start(), so that no paint() comes before
    // the applet has its data.
    frame.pack();
    frame.addWindowListener(new WindowAdapter()
     {
      public void windowClosing(WindowEvent e)
       {
        applet.stop();
        applet.destroy();
        frame.dispose();
        System.exit(0);
       };
     });
    applet.init();
    applet.start();
    frame.setVisible(true);
    return applet;
   };

  public String getParameter(String name)
   {
    return params.get(name);
   };

  public boolean isActive() {return true;};
  public URL getDocumentBase() {return null;};
  public URL getCodeBase() {return null;};
  public AppletContext getAppletContext() {return null;};
  public void appletResize(int width, int height) {};
 };

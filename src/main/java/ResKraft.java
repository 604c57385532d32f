/*
 * Shows two to five force arrows that start at the centre of a square drawing area and can be
 * dragged by their tips; on request it animates moving each force to the tip of the one before and
 * then draws the resultant. The mouse handlers change xF/yF and call totalForce, which fills the
 * running sums in xGK/yGK and rejects positions whose sums leave the area. A background thread
 * repaints every 50 ms into an offscreen image and advances the animation time t while on is set.
 * The choice and buttons reset t and on, and order() sorts the forces and refreshes the sums
 * before an animation starts.
 */
import java.applet.Applet;
import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseMotionListener;

public class ResKraft extends Applet
 implements Runnable, ItemListener, ActionListener
 {
  int width, height;
  Graphics screen, buffer;
  Image offscreen;

  static class MHandler extends MouseAdapter
   {
    private ResKraft outer;

    // Selects the force arrow whose tip is closest to the click (within 10 pixels)
    public void mousePressed(MouseEvent e)
     {
      int x, y;
      long d1, d2, dmin;

      x = e.getX();
      y = e.getY();
      // Squared distance avoids a square root; screen y grows downward, so a force's tip lies at
      // (mx + xF, my - yF).
      d1 = x - (outer.mx + outer.xF[0]);
      d1 *= d1;
      d2 = y - (outer.my - outer.yF[0]);
      d2 *= d2;
      d1 += d2;
      dmin = d1;
      outer.nr = 0;
      for (int i = 1; i < outer.zahl; i++)
       {
        d1 = x - (outer.mx + outer.xF[i]);
        d1 *= d1;
        d2 = y - (outer.my - outer.yF[i]);
        d2 *= d2;
        d1 += d2;
        if (d1 < dmin)
         {
          dmin = d1;
          outer.nr = i;
         };
       };
      // dmin is squared, so 100 means 10 pixels: a click 3 right of and 4 below a tip gives 9 + 16
      // = 25 and selects it; otherwise nr = -1 means no arrow is held.
      if (dmin > 100) outer.nr = -1;
     };

    MHandler(ResKraft outerobj)
     {
      super();
      outer = outerobj;
	 };
   }

  static class MMHandler extends MouseMotionAdapter
   {
    private ResKraft outer;

    // Moves the selected arrow tip; reverts if the resultant would leave the drawing area
    public void mouseDragged(MouseEvent e)
     {
      int x, y;
      int oxF, oyF;
      
      x = e.getX();
      y = e.getY();
      if (outer.nr == -1) return;
      oxF = outer.xF[outer.nr];
      oyF = outer.yF[outer.nr];
      // Both bounds use height because the drawing area is height by height pixels, starting at
      // the left edge.
      if (x < 10 || x > outer.height - 10) return;
      if (y < 10 || y > outer.height - 10) return;
      // Converts screen coordinates back to force coordinates, flipping y.
      outer.xF[outer.nr] = x - outer.mx;
      outer.yF[outer.nr] = outer.my - y;
      // If a running sum leaves the area, the old tip is restored and totalForce runs again so
      // xGK/yGK match the restored forces.
      if (!outer.totalForce())
       {
        outer.xF[outer.nr] = oxF;
        outer.yF[outer.nr] = oyF;
        outer.totalForce();
       };
     };
    
    MMHandler(ResKraft outerref)
     {
      super();
      outer = outerref;
	 };
  }

  final Color BG = Color.yellow;
  final Color PAN = Color.green;
  final Color COL_F = Color.blue;
  final Color COL_T = Color.red;
  Font fH;
  /**
   * Centre of the drawing area, where every force arrow starts; set to height/2 in init.
   */
  int mx, my;
  GBLPanel panel;
  Label lNumber;
  Choice ch;
  Button bTotalForce, bClear;
  
  Thread thr;
  /**
   * Seconds of animation since the last reset; run advances it only while on is true.
   */
  double t;
  boolean on;
  /**
   * Number of active forces, 2 to 5; only indices below it are drawn, summed and sorted.
   */
  int zahl;
  /**
   * Force components in pixels, with y pointing up.
   */
  int[] xF, yF;
  /**
   * Index of the arrow being dragged, or -1 when the last press hit none.
   */
  int nr;
  /**
   * Running sums: xGK[i] is xF[0] + ... + xF[i], so index zahl-1 holds the resultant.
   */
  int[] xGK, yGK;
  double minAngle, maxAngle;
  /**
   * Angle of each force measured counterclockwise from force 0, in [0, 2π), filled by order.
   */
  double[] angle;
  
  String lang;
  /**
   * Entries in order: count label, resultant button, clear button, and two credit labels.
   */
  String[] text;
  String[] german = 
    {"Zahl der Einzelkräfte:",
     "Gesamtkraft ermitteln",
     "Konstruktion löschen",
     "©  A. Example 1998", 
     ""};
  String[] english = 
    {"Number of forces:",
     "Find out resultant",
     "Clear construction",
     "©  A. Example 1998", 
     ""};
  String[] french = 
    {"Nombre de forces:",
     "Construction de la résultante",
     "Effacer la construction",
     "©  A. Example 1998", 
     "©  B. Example 2000"};

  String[] spanish = 
    {"Número de Fuerzas:",
     "Obtener Resultante",
     "Borrar Composición",
     "©  A. Example 1998", 
     "©  C. Example 1999"};

  String[] italian = 
    {"numero dei vettori:",
     "costruzione del risultante",
     "cancella risultante",
     "©  A. Example 1998", 
     "©  D. Example 1998"};
              
  String[] danish =
    {"Antal enkeltkræfter:",
     "Den resulterende kraft",
     "Slet konstruktion",
     "©  A. Example 1998", 
     "©  E. Example 1999"};

  String[] portuguese =
    {"Número de forças:",
     "Descubra a resultante",
     "Limpar construção",
     "©  A. Example 1998", 
     "©  F. Example 2001"};

  String[] dutch =
    {"Aantal krachten:",
     "Bepaal de resulterende kracht",
     "Wis de tekening",
     "©  A. Example 1998", 
     "©  G. Example 2000"};
     
  // Computes the partial sums of the forces; false if any lies outside the drawing area
  boolean totalForce()
   {
    boolean ret;

    ret = true;
    // Only sums from index 1 on are compared with the limit, which keeps each of them at least 10
    // pixels inside the area on both axes.
    xGK[0] = xF[0];
    yGK[0] = yF[0];
    for (int i = 1; i < zahl; i++)
     {
      xGK[i] = xGK[i-1] + xF[i];
      yGK[i] = yGK[i-1] + yF[i];
      // The loop goes on after a failure, so xGK/yGK are complete for paint whatever the result.
      if (Math.abs(xGK[i]) > height/2 - 10) ret = false;
      if (Math.abs(yGK[i]) > height/2 - 10) ret = false;
     };
    return ret;
   };

  public void init()
   {
    width = getSize().width;
    height = getSize().height;
    screen = getGraphics();
    // The buffer covers only the square drawing area; the strip to its right holds the control
    // panel.
    offscreen = createImage(height, height);
    buffer = offscreen.getGraphics();
    
    fH = new Font("Helvetica", Font.BOLD, 12);
    mx = my = height/2;

    setLayout(null);

    // Five slots match the largest count the choice offers.
    xF = new int[5];
    yF = new int[5];
    xGK = new int[5];
    yGK = new int[5];
    angle = new double[5];
   };

  public void start()
   {
    text = german;
    // An absent or unknown language parameter leaves the German texts in place.
    lang = getParameter("language");
    if (lang == null) lang = "German";
    if (lang.equals("English")) text = english;
    else if (lang.equals("French")) text = french;
    else if (lang.equals("Spanish")) text = spanish;
    else if (lang.equals("Italian")) text = italian;
    else if (lang.equals("Danish")) text = danish;
    else if (lang.equals("Portuguese")) text = portuguese;
    else if (lang.equals("Dutch")) text = dutch;
    
    t = 0;
    on = false;
    zahl = 2;

    // All five forces get starting values so raising the count shows arrows at once; order() then
    // sorts the first zahl of them and fills the sums.
    xF[0] = 25;
    yF[0] = 50;
    xF[1] = -40;
    yF[1] = 30;
    xF[2] = -35;
    yF[2] = 5;
    xF[3] = -10;
    yF[3] = -60;
    xF[4] = 10;
    yF[4] = -35;

    order();
    
    panel = new GBLPanel(PAN);
    
    // The panel fills the strip right of the square drawing area.
    panel.setBounds(height, 0, width - height, height);
    
    lNumber = new Label(text[0]);
    lNumber.setForeground(COL_F);
    panel.add(lNumber, PAN, 0, 40, 0);
    ch = new Choice();
    ch.addItem("     2     ");
    ch.addItem("     3     ");
    ch.addItem("     4     ");
    ch.addItem("     5     ");
    panel.add(ch, Color.white, 1, 5, 0);
    bTotalForce = new Button(text[1]);
    bTotalForce.setForeground(COL_T);
    panel.add(bTotalForce, BG, 2, 40, 0);
    bClear = new Button(text[2]);
    panel.add(bClear, Color.cyan, 3, 40, 0);
    panel.add(new Label(text[3]), PAN, 4, 40, 0);
    panel.add(new Label(text[4]), PAN, 5, 0, 20);
    add(panel);
    panel.repaint();
    
    ch.addItemListener(this);
    bTotalForce.addActionListener(this);
    bClear.addActionListener(this);
    
    addMouseListener(new MHandler(this));
    addMouseMotionListener(new MMHandler(this));

    // A thread suspended by stop() goes on; only the first start makes one.
    if (thr == null)
     {
      thr = new Thread(this);
      thr.start();
     }
    else thr.resume();
   };

  public void stop()
   {
    // The thread is suspended only between two frames: suspended while drawing, it would keep the
    // display's lock and freeze the host. start() resumes it and adds the mouse handlers again.
    synchronized (this)
     {
      if (thr != null) thr.suspend();
     };
    removeAll();
    for (MouseListener l : getMouseListeners()) removeMouseListener(l);
    for (MouseMotionListener l : getMouseMotionListeners()) removeMouseMotionListener(l);
   };

  public void run()
   {
    long last = System.currentTimeMillis(), now;

    while (true)
     {
      synchronized (this)
       {
        // Each frame is drawn into the offscreen image first and then copied in one step, so the
        // screen never shows a half-drawn frame.
        paint(buffer);
        screen.drawImage(offscreen, 0, 0, this);
       };
      try {Thread.sleep(50);} catch(InterruptedException ie) {};
      now = System.currentTimeMillis();
      // Uses the measured time rather than the nominal 50 ms step, so the animation speed does not
      // depend on how long drawing takes.
      if (on) t+= (now - last) / 1000.0;
      last = now;
     }
   };

  /**
   * Draws a one-pixel arrow between double coordinates; each head stroke is 10 pixels long and 0.2
   * radians off the shaft.
   */
  void thinArrow(Graphics g, double xp, double yp, double x, double y)
   {
    double a, h, dx, dy;
    double shaftAngle, strokeAngle;
    int pxp, pyp;
    int px, py;
    int px1, py1;
    
    a = 0.2;
    h = 10;
    dx = x - xp;
    // Screen y grows downward, so dy is flipped to get a mathematical angle; the stroke ends then
    // step back from the tip with the sine term added.
    dy = yp - y;
    pxp = (int)Math.round(xp);
    pyp = (int)Math.round(yp);
    px = (int)Math.round(x);
    py = (int)Math.round(y);
    g.drawLine(pxp, pyp, px, py);
    shaftAngle = Math.atan2(dy, dx);
    strokeAngle = shaftAngle + a;
    px1 = (int)Math.round(x - h * Math.cos(strokeAngle));
    py1 = (int)Math.round(y + h * Math.sin(strokeAngle));
    g.drawLine(px1, py1, px, py);
    strokeAngle = shaftAngle - a;
    px1 = (int)Math.round(x - h * Math.cos(strokeAngle));
    py1 = (int)Math.round(y + h * Math.sin(strokeAngle));
    g.drawLine(px1, py1, px, py);
   };

  /**
   * Widens a line to three pixels by adding copies shifted one pixel across its shorter axis:
   * mostly horizontal lines get copies above and below, others left and right.
   */
  void thickLine(Graphics g, int xp, int yp, int x, int y)
   {
    g.drawLine(xp, yp, x, y);
    if (Math.abs(x - xp) > Math.abs(y - yp))
     {
      g.drawLine(xp, yp - 1, x, y - 1);
      g.drawLine(xp, yp + 1, x, y + 1);
     }
    else
     {
      g.drawLine(xp - 1, yp, x - 1, y);
      g.drawLine(xp + 1, yp, x + 1, y);
     };   
   };
   
  /**
   * Same head geometry as thinArrow, with every segment drawn by thickLine on integer points.
   */
  void thickArrow(Graphics g, int xp, int yp, int x, int y)
   {
    double a, h, dx, dy;
    double shaftAngle, strokeAngle;
    int px1, py1;
    
    a = 0.2;
    h = 10;
    dx = x - xp;
    dy = yp - y;
    thickLine(g, xp, yp, x, y);
    shaftAngle = Math.atan2(dy, dx);
    strokeAngle = shaftAngle + a;
    px1 = (int)Math.round(x - h * Math.cos(strokeAngle));
    py1 = (int)Math.round(y + h * Math.sin(strokeAngle));
    thickLine(g, px1, py1, x, y);
    strokeAngle = shaftAngle - a;
    px1 = (int)Math.round(x - h * Math.cos(strokeAngle));
    py1 = (int)Math.round(y + h * Math.sin(strokeAngle));
    thickLine(g, px1, py1, x, y);
   };

  public void paint(Graphics g)
   {
    double dmx, dmy;
    double tk;

    g.setColor(BG);
    // Clears only the square drawing area, leaving the panel strip alone.
    g.fillRect(0, 0, height, height);
    g.setColor(Color.white);
    g.fillOval(mx-5, my-5, 10, 10);
    g.setColor(Color.black);
    g.drawOval(mx-5, my-5, 10, 10);
    g.setColor(COL_F);
    for (int i = 0; i < zahl; i++)
     {
      thickArrow(g, mx, my, mx + xF[i], my - yF[i]);
      if (i > 0 && on)
       {
        // Each force is shifted to the tip of the previous one within two seconds
        if (t < i * 2 - 2) tk = 0;
        else if (t < i * 2) tk = (t - i * 2 + 2.0) / 2.0;
        else tk = 1.0;
        // tk * (xGK[i] - xF[i]) is tk times the previous running sum, so at tk = 1 force i starts
        // at the tip of the sum before it. For i = 2, tk is 0 until t = 2, 0.5 at t = 3 and 1 from
        // t = 4.
        dmx = tk * (xGK[i] - xF[i]);
        dmy = tk * (yGK[i] - yF[i]);
        thinArrow(g, mx + dmx, my - dmy, mx + dmx + xF[i], my - dmy - yF[i]);
       };
     };
    // The resultant appears one second after the last shift ends: with zahl = 3 the last shift
    // ends at t = 4 and the red arrow shows once t > 5.
    if (t > zahl * 2 - 1)
     {
      g.setColor(COL_T);
      thickArrow(g, mx, my, mx + xGK[zahl-1], my - yGK[zahl-1]);
     };
   };

  /**
   * Keeps xF, yF and angle in step so each sorted angle still belongs to its force.
   */
  void swap(int a, int b)
   {
    int tmp = xF[a];
    xF[a] = xF[b];
    xF[b] = tmp;
    tmp = yF[a];
    yF[a] = yF[b];
    yF[b] = tmp;
    double tmp2 = angle[a];
    angle[a] = angle[b];
    angle[b] = tmp2;
   };

  // Sorts the forces by their angle relative to the first force
  void order()
   {
    double refAngle;
    
    // refAngle is moved into [0, 2π) while atan2 gives (-π, π], so each difference lies in (-3π,
    // π]; adding 4π or 2π brings it into [0, 2π). Example: force (25, 50) gives refAngle about
    // 1.107, force (-40, 30) gives about 2.498, so its angle is about 1.391.
    refAngle = Math.atan2(yF[0], xF[0]);
    if (refAngle < 0) refAngle += 2.0 * Math.PI;
    angle[0] = 0;
    for (int i = 1; i < zahl; i++)
     {
      angle[i] = Math.atan2(yF[i], xF[i]) - refAngle;
      if (angle[i] < -2.0 * Math.PI) angle[i] += 4.0 * Math.PI;
      else if (angle[i] < 0.0) angle[i] += 2 * Math.PI;
     };

    // Bubble sort over indices 1 to zahl-1; force 0 stays first as the reference.
    for (int i = 1; i < zahl - 1; i++)
     {
      for (int j = 1; j < zahl - i; j++)
       {
        if (angle[j] > angle[j+1]) swap(j, j+1);
       };
     };
    // Sums are recomputed after sorting, since the head-to-tail path follows the new order.
    totalForce();
   };

  public void itemStateChanged(ItemEvent e)
   {
    boolean ok;
    int i;
    
    on = false;
    t = 0;
    // Choice index 0 to 3 maps to 2 to 5 forces.
    zahl = 2 + ch.getSelectedIndex();

    ok = totalForce();
    i = zahl-1;
    // Shrinks the forces one after another until the construction fits
    while (!ok)
     {
      // The compound assignment multiplies as double and truncates back to int, so 50 becomes 45.
      // Forces are visited from zahl-1 down to 1 and then again from the top; force 0 is never
      // scaled.
      xF[i] *= 0.9;
      yF[i] *= 0.9;
      ok = totalForce();
      if (i > 1) i--;
      else i = zahl - 1;
     };
    order();
   };

  public void actionPerformed(ActionEvent e)
   {
    Object target = e.getSource();
    if (target == bTotalForce)
     {
      // order() refreshes the sort and sums after any drags, and t restarts so the shifts begin
      // with force 1.
      t = 0;
      order();
      on = true;
     }
    else if (target == bClear)
     {
      // With on false the shifted copies are not drawn, and with t at 0 the resultant stays
      // hidden.
      t = 0;
      on = false;
     };
   };
 };

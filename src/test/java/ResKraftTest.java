/*
 * JUnit tests that run the ResKraft applet through AppletViewer.open, send it synthetic item,
 * action and mouse events, and read its package-visible fields (zahl, xF, yF, xGK, yGK, t, on, mx,
 * my). colourAt renders paint() into an offscreen image to check what is drawn at a point given
 * relative to the centre. open always closes any applet that is still running first, and the
 * @After close stops the applet and disposes its window. assertOrdered checks, across all tests,
 * that forces are sorted counter-clockwise from force 0 and that xGK/yGK hold their running sums.
 */
import static org.junit.Assert.*;

import java.awt.Button;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import org.junit.After;
import org.junit.Test;

public class ResKraftTest
 {
  /**
   * Null whenever no applet is open; close() relies on this.
   */
  ResKraft app;

  // Starts the applet through the stand-in host, as the README's start command does
  void open(String... args)
   {
    // A test may call open() several times, as languageParameterChoosesTexts does, so the previous
    // applet and window are released first.
    close();
    app = AppletViewer.open(args);
   };

  // Stops the applet as the host does when the page is left, and closes its window
  @After
  public void close()
   {
    if (app == null) return;
    app.stop();
    ((Window) app.getParent()).dispose();
    // Clearing the field makes the later @After call a no-op.
    app = null;
   };

  // Selects the given item of the Choice and sends its event
  void choose(int index)
   {
    // Choice.select() does not notify item listeners by itself, so the ItemEvent is dispatched by
    // hand.
    app.ch.select(index);
    app.ch.dispatchEvent(new ItemEvent(app.ch, ItemEvent.ITEM_STATE_CHANGED, app.ch.getItem(index),
      ItemEvent.SELECTED));
   };

  void click(Button b)
   {
    b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, b.getLabel()));
   };

  // Presses the mouse at one point of the applet and drags it to another
  void drag(int x0, int y0, int x1, int y1)
   {
    app.dispatchEvent(new MouseEvent(app, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK,
      x0, y0, 1, false, MouseEvent.BUTTON1));
    app.dispatchEvent(new MouseEvent(app, MouseEvent.MOUSE_DRAGGED, 0, InputEvent.BUTTON1_DOWN_MASK,
      x1, y1, 0, false, MouseEvent.NOBUTTON));
   };

  // Colour that paint() gives the point (x, y) relative to the centre
  Color colourAt(int x, int y)
   {
    // The square image is app.height on each side, and y is flipped, so positive y is upward;
    // colourAt(0, 0) reads pixel (mx, my).
    BufferedImage img = new BufferedImage(app.height, app.height, BufferedImage.TYPE_INT_RGB);
    Graphics g = img.getGraphics();
    app.paint(g);
    g.dispose();
    return new Color(img.getRGB(app.mx + x, app.my - y));
   };

  void setForces(int... xy)
   {
    // Values are read in (x, y) pairs, and an odd trailing value is ignored; setForces(30, 30, 36,
    // 30) sets forces 0 and 1.
    for (int i = 0; i < xy.length / 2; i++)
     {
      app.xF[i] = xy[2 * i];
      app.yF[i] = xy[2 * i + 1];
     };
   };

  // Asserts that forces 1.. follow force 0 counter-clockwise and that the partial sums match them
  void assertOrdered()
   {
    double last = 0;
    int x = 0, y = 0;
    for (int i = 0; i < app.zahl; i++)
     {
      // The angle is measured from force 0 and wrapped into [0, 2π). For example, π/2 for force 0
      // and 0 for force i gives -π/2, which becomes 3π/2.
      double a = Math.atan2(app.yF[i], app.xF[i]) - Math.atan2(app.yF[0], app.xF[0]);
      if (a < 0) a += 2 * Math.PI;
      // The check is non-strict, so forces with equal angles pass.
      assertTrue("force " + i + " out of order", a >= last);
      last = a;
      x += app.xF[i];
      y += app.yF[i];
      assertEquals(x, app.xGK[i]);
      assertEquals(y, app.yGK[i]);
     };
   };

  @Test
  public void startShowsPanelAndForces()
   {
    open();
    GBLPanel p = (GBLPanel) app.getComponent(0);
    assertEquals(new Rectangle(400, 0, 200, 400), p.getBounds());
    assertEquals(Color.green, p.getBackground());
    assertEquals(Arrays.asList(app.lNumber, app.ch, app.bTotalForce, app.bClear),
      Arrays.asList(p.getComponents()).subList(0, 4));
    for (int i = 1; i < 6; i++) assertTrue(p.getComponent(i).getY() > p.getComponent(i - 1).getY());
    assertEquals("5", app.ch.getItem(3).trim());
    assertEquals(Color.yellow, colourAt(-150, -150));
    assertEquals(Color.blue, colourAt(app.xF[0], app.yF[0]));
    assertEquals(Color.blue, colourAt(app.xF[1], app.yF[1]));
   };

  @Test
  public void languageParameterChoosesTexts()
   {
    open("language=English");
    assertEquals("Number of forces:", app.lNumber.getText());
    assertEquals("Find out resultant", app.bTotalForce.getLabel());
    assertEquals("Clear construction", app.bClear.getLabel());
    open();
    assertEquals("Zahl der Einzelkräfte:", app.lNumber.getText());
    open("language=Klingon");
    assertEquals("Gesamtkraft ermitteln", app.bTotalForce.getLabel());
   };

  @Test
  public void choosingCountShrinksUntilFitAndSorts()
   {
    open();
    choose(2);
    assertEquals(4, app.zahl);
    assertEquals(-10, app.xF[3]);
    assertOrdered();
    // With five forces given, choosing 5 keeps force 0 unchanged, but shrinks the others until
    // every partial sum lies within 190. Their |x| total, 330 here, must drop.
    setForces(150, 60, 100, -80, -60, 120, 140, 20, -30, -150);
    choose(3);
    assertEquals(5, app.zahl);
    assertEquals(150, app.xF[0]);
    assertEquals(60, app.yF[0]);
    for (int i = 1; i < 5; i++)
     {
      assertTrue(Math.abs(app.xGK[i]) <= 190);
      assertTrue(Math.abs(app.yGK[i]) <= 190);
     };
    assertTrue(Math.abs(app.xF[1]) + Math.abs(app.xF[2]) + Math.abs(app.xF[3]) + Math.abs(app.xF[4])
      < 100 + 60 + 140 + 30);
    assertOrdered();
   };

  @Test
  public void resultantAppearsAfterForcesSlide() throws InterruptedException
   {
    open();
    choose(1);
    // Moves the tip of force 1 to (30, -60) in centre coordinates, because my + 60 lies below the
    // centre.
    drag(app.mx + app.xF[1], app.my - app.yF[1], app.mx + 30, app.my + 60);
    click(app.bTotalForce);
    assertTrue(app.on);
    assertOrdered();
    int x = app.xGK[2], y = app.yGK[2];
    assertNotEquals(Color.red, colourAt(x, y));
    // Waits up to 10 s until t passes 5, when the red resultant is drawn.
    long end = System.currentTimeMillis() + 10000;
    while (app.t <= 5 && System.currentTimeMillis() < end) Thread.sleep(50);
    assertEquals(Color.red, colourAt(x, y));
   };

  @Test
  public void clearStopsTheConstruction() throws InterruptedException
   {
    open();
    click(app.bTotalForce);
    Thread.sleep(200);
    assertTrue(app.t > 0);
    click(app.bClear);
    assertFalse(app.on);
    Thread.sleep(200);
    assertEquals(0, app.t, 0);
    assertEquals(Color.yellow, colourAt(app.xGK[1], app.yGK[1]));
   };

  @Test
  public void draggingMovesTheNearestTipWithinTheArea()
   {
    open();
    // The assertions show that the point (300, 100) maps to the tip (100, 100), i.e. the centre is
    // at (200, 200).
    drag(app.mx + 25 + 6, app.my - 50 - 6, 300, 100);
    assertEquals(100, app.xF[0]);
    assertEquals(100, app.yF[0]);
    assertOrdered();
    int[] before = app.xF.clone();
    // A press far from every tip leaves all forces unchanged.
    drag(20, 380, 250, 250);
    assertArrayEquals(before, app.xF);
    // Targets close to the border of the drawing area are refused, so force 0 stays at (100, 100).
    drag(300, 100, 390, 10);
    drag(300, 100, 395, 100);
    assertEquals(100, app.xF[0]);
    assertEquals(100, app.yF[0]);
    assertOrdered();
    // The press at (35, 30) is 1 away from tip (36, 30) and 5 away from (30, 30), so force 1 moves
    // and force 0 keeps x = 30.
    setForces(30, 30, 36, 30);
    app.totalForce();
    drag(app.mx + 35, app.my - 30, app.mx + 36, app.my - 40);
    assertEquals(30, app.xF[0]);
    assertEquals(40, app.yF[1]);
   };

  @Test
  public void stopHaltsAndStartRebuilds() throws InterruptedException
   {
    open();
    click(app.bTotalForce);
    // stop() removes the components and halts the animation, so t must stay frozen.
    app.stop();
    assertEquals(0, app.getComponentCount());
    double t = app.t;
    Thread.sleep(200);
    assertEquals(t, app.t, 0);
    app.start();
    assertEquals(6, app.panel.getComponentCount());
    assertSame(app.panel, app.getComponent(0));
    click(app.bTotalForce);
    Thread.sleep(200);
    assertTrue(app.t > 0);
   };

  @Test
  public void stopAtAnyMomentOfAFrameReturns() throws InterruptedException
   {
    open();
    // Stops at delays of 0 to 49 ms so that they land at varied points of a frame; the test passes
    // only if each stop() returns.
    for (int i = 0; i < 60; i++)
     {
      Thread.sleep(i % 50);
      app.stop();
      app.start();
     };
   };

  @Test
  public void orderMeasuresAnglesAcrossTheWrap()
   {
    open();
    app.stop();
    app.zahl = 5;
    // (50, -5) lies just below the x axis. Measured from it, the sorted order is (50, 5), (0, 50),
    // (-50, -5), (0, -50).
    setForces(50, -5, -50, -5, 50, 5, 0, -50, 0, 50);
    app.order();
    assertArrayEquals(new int[] {50, 50, 0, -50, 0}, app.xF);
    assertArrayEquals(new int[] {-5, 5, 50, -5, -50}, app.yF);
   };

  @Test
  public void eachForceSlidesInItsOwnTwoSeconds()
   {
    open();
    app.stop();
    app.zahl = 3;
    setForces(40, 80, -40, 20, 40, -40);
    app.totalForce();
    app.on = true;
    // The sums are (40, 80), (0, 100) and (40, 60). Force 1 slides along force 0 during t in [0,
    // 2): at t = 0.5 it has moved 1/4 of (40, 80), i.e. (10, 20), so its tip is at (-30, 40).
    app.t = 0.5;
    assertEquals(Color.blue, colourAt(10 - 40, 20 + 20));
    // At t = 3 force 2 is halfway along the sum (0, 100), so its tip is at (0 + 40, 50 - 40).
    app.t = 3;
    assertEquals(Color.blue, colourAt(0 + 40, 50 - 40));
    app.t = 4.99;
    assertEquals(Color.blue, colourAt(40, 60));
    app.t = 5.01;
    assertEquals(Color.red, colourAt(40, 60));
   };
 };

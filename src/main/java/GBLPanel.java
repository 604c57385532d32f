import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;

public class GBLPanel extends Panel
 {
  // Creates an empty panel laid out by a GridBagLayout, with the given background
  GBLPanel(Color bg)
   {
    super(new GridBagLayout());
    setBackground(bg);
   };

  // Puts c in the given row of the single column, with space above and below it
  void add(Component c, Color bg, int row, int top, int bottom)
   {
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = row;
    gbc.insets = new Insets(top, 0, bottom, 0);
    c.setBackground(bg);
    add(c, gbc);
   };
 };

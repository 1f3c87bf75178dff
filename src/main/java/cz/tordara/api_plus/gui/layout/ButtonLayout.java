package cz.tordara.api_plus.gui.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * <p>
 * This is a layout manager that lines-up button components in a row.
 * The row can be configured to be either vertical or horizontal, and the buttons
 * aligned horizontally (LEFT, RIGHT, CENTER) and vertically (TOP, CENTER, BOTTOM).
 * </p>
 */
public class ButtonLayout implements LayoutManager
{
    /**
     * Values overlap across groups: VERTICAL and LEFT are both 1, and CENTER serves both
     * alignments. Each constant only has meaning in its own parameter.
     */
    public static int HORIZONTAL = 0;
    public static int VERTICAL = 1;
    public static int LEFT = 1;
    public static int RIGHT = 2;
    public static int CENTER = 3;
    public static int TOP = 4;
    public static int BOTTOM = 5;

    /**
     * The layout's orientation ... either horizontal or vertical.
     */
    protected int orientation = HORIZONTAL;

    /**
     * Horizontal and vertical alignment of the buttons.
     */
    protected int horizontalAlign = CENTER;
    /**
     * The defaults give a horizontal row, centred horizontally and placed at the bottom of the
     * container.
     */
    protected int verticalAlign = BOTTOM;

    /**
     * Amount of whitespace between components.
     */
    protected int gap = 10;

    public ButtonLayout()
    {
    }

    public ButtonLayout(int gap)
    {
        this.gap = gap;
    }

    /**
     * Orientation stays HORIZONTAL here. Only the five-argument constructor sets both orientation
     * and alignment.
     */
    public ButtonLayout(int gap, int horizontalAlign, int verticalAlign)
    {
        this.gap = gap;
        this.horizontalAlign = horizontalAlign;
        this.verticalAlign = verticalAlign;
    }

    public ButtonLayout(int gap, int orientation)
    {
        this.gap = gap;
        this.orientation = orientation;
    }

    public ButtonLayout(int gap, int orientation, int horizontalAlign, int verticalAlign)
    {
        this.gap = gap;
        this.orientation = orientation;
        this.horizontalAlign = horizontalAlign;
        this.verticalAlign = verticalAlign;
    }

    /**
     * Container calls this for children added with a String constraint, so buttons must be added
     * without a name.
     */
    @Override
    public void addLayoutComponent(String s, Component component)
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void removeLayoutComponent(Component component)
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public Dimension preferredLayoutSize(Container container)
    {
        // Every button cell takes the largest preferred width and height, so all buttons end up
        // the same size.
        int maxWidth = 0;
        int maxHeight = 0;

        Insets insets = container.getInsets();

        // Find the largest button dimensions
        for (int k = 0; k < container.getComponentCount(); ++k)
        {
            Component comp = container.getComponent(k);
            Dimension d = comp.getPreferredSize();
            maxWidth = Math.max(maxWidth, d.width);
            maxHeight = Math.max(maxHeight, d.height);
        }

        // Example: three buttons 60, 80 and 70 wide with gap 10 in a horizontal row give
        // (80+10)*3-10 = 260 plus left and right insets.
        if (orientation == VERTICAL)
        {
            // Get row's size without insets
            int totalButtonHeight = (maxHeight + gap) * container.getComponentCount() - gap;

            // Get area's size with insets
            return new Dimension(maxWidth + insets.left + insets.right,
                                 totalButtonHeight + insets.top + insets.bottom);
        }
        else
        {
            // Get row's size without insets
            int totalButtonWidth = (maxWidth + gap) * container.getComponentCount() - gap;

            // Get area's size with insets
            return new Dimension(totalButtonWidth + insets.left + insets.right,
                                 maxHeight + insets.top + insets.bottom);
        }
    }

    /**
     * The minimum equals the preferred size, so the layout never asks for less than the full row.
     */
    @Override
    public Dimension minimumLayoutSize(Container container)
    {
        return preferredLayoutSize(container);
    }

    @Override
    public void layoutContainer(Container container)
    {
        // This repeats the measuring pass in preferredLayoutSize. Both must stay the same or the
        // laid-out row will not match the reported size.
        int maxWidth = 0;
        int maxHeight = 0;

        Insets insets = container.getInsets();

        // Find the largest button dimensions
        for (int k = 0; k < container.getComponentCount(); ++k)
        {
            Component comp = container.getComponent(k);
            Dimension d = comp.getPreferredSize();
            maxWidth = Math.max(maxWidth, d.width);
            maxHeight = Math.max(maxHeight, d.height);
        }

        // Get the actual size needed to display the row without insets
        int totalButtonWidth = 0;
        int totalButtonHeight = 0;

        if (orientation == VERTICAL)
        {
            // Get row's size without insets
            totalButtonHeight = (maxHeight + gap) * container.getComponentCount() - gap;
            // Across the row the extent is just the largest button, because the buttons sit side
            // by side.
            totalButtonWidth = maxWidth;
        }
        else
        {
            // Get row's size without insets
            totalButtonWidth = (maxWidth + gap) * container.getComponentCount() - gap;
            totalButtonHeight = maxHeight;
        }

        // Each button moves only along the row axis, by one cell plus the gap. The other
        // coordinate stays fixed.
        int yOffset = 0;
        if (orientation == VERTICAL)
            yOffset = maxHeight + gap;

        int xOffset = maxWidth + gap;
        if (orientation == VERTICAL)
            xOffset = 0;

        // Use aligns to adjust starting x and y position.
        int y;
        // TOP and CENTER are tested explicitly. Any other value, including the default BOTTOM,
        // anchors the row to the bottom inset.
        if (verticalAlign == TOP)
            y = insets.top;
        else if (verticalAlign == CENTER)
            y = (container.getHeight() - totalButtonHeight) / 2;
        else
            y = container.getHeight() - totalButtonHeight - insets.bottom;

        int x;
        // Any value other than LEFT or RIGHT centres. Centring ignores insets: width 300 with a
        // 260 row gives x = 20.
        if (horizontalAlign == LEFT)
            x = insets.left;
        else if (horizontalAlign == RIGHT)
            x = container.getWidth() - totalButtonWidth - insets.right;
        else
            x = (container.getWidth() - totalButtonWidth) / 2;

        // Layout the buttons
        for (int k = 0; k < container.getComponentCount(); ++k)
        {
            Component comp = container.getComponent(k);
            // Components get the shared maximum size rather than their own preferred size.
            comp.setBounds(x, y, maxWidth, maxHeight);

            x += xOffset;
            y += yOffset;
        }
    }
}

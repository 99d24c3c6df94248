// Makes the placeholder icons of the current version's icon-only controls (run: java app/PlaceholderIcons.java),
// the twin of OldScreensAssets: one solid shape per drawable, under the name the code uses, with the word that
// names the control in white on it, sized to the view that shows it (mdpi pixels, res/drawable). A disabled
// button is dimmed by its view (ToolAdapter); the selection marks tell checked from unchecked by word and colour.
import java.awt.*;
import java.awt.image.BufferedImage;
import java.io.*;
import javax.imageio.ImageIO;

public class PlaceholderIcons {
    static void icon(String dir, String name, String word, int color, int w, int h, boolean circle) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setColor(new Color(color));
        if (circle) g.fillOval(0, 0, w, h); else g.fillRoundRect(0, 0, w, h, h / 3, h / 3);
        label(g, word.split(" "), w, h);
        g.dispose();
        ImageIO.write(img, "png", new File(dir + "/" + name + ".png"));
    }

    // One line a word, as large as the shape holds them.
    static void label(Graphics2D g, String[] lines, int w, int h) {
        int size = Math.min(h * 2 / (3 * lines.length), Math.max(h * 2 / 5, 11)) + 1;
        FontMetrics fm;
        do {
            g.setFont(new Font("DejaVu Sans Condensed", Font.BOLD, --size));
            fm = g.getFontMetrics();
        } while (size > 6 && (widest(fm, lines) > w * 0.86 || fm.getAscent() * lines.length > h * 0.8));
        g.setColor(Color.WHITE);
        int line = fm.getAscent() + 1, y = (h - line * lines.length) / 2 + fm.getAscent();
        for (String s : lines) {
            g.drawString(s, (w - fm.stringWidth(s)) / 2, y);
            y += line;
        }
    }

    static int widest(FontMetrics fm, String[] lines) {
        int most = 0;
        for (String s : lines) most = Math.max(most, fm.stringWidth(s));
        return most;
    }

    public static void main(String[] a) throws IOException {
        String dir = a.length > 0 ? a[0] : "src/main/res/drawable";
        // The action rows' buttons (48dp): name, word, colour.
        Object[][] row = {{"editor_ic_undo", "Undo", 0xE65100}, {"editor_ic_redo", "Redo", 0x2E7D32},
            {"editor_ic_copy", "Copy", 0x0277BD}, {"editor_ic_lock", "Lock", 0x4E342E},
            {"editor_ic_unlock", "Unlock", 0x8D6E63}, {"editor_ic_save", "Save", 0x00695C},
            {"editor_ic_save_as", "Save as", 0x00838F}, {"editor_ic_new", "New", 0x6A1B9A},
            {"editor_ic_flip", "Flip", 0xAD1457}, {"editor_ic_rotation", "Rotate", 0x827717},
            {"editor_ic_grid", "Grid", 0x37474F}, {"screens_ic_delete", "Delete", 0xC62828},
            {"screens_ic_search", "Search", 0x1565C0}, {"screens_ic_select_all", "All", 0x2E7D32},
            {"screens_ic_deselect_all", "None", 0x616161}, {"screens_ic_select_mode", "Select", 0x6A1B9A},
            {"screens_ic_new_project", "New", 0xE65100}, {"screens_ic_more", "More", 0x455A64},
            {"drawing_ic_open", "Open", 0x2E7D32}, {"dialogs_ic_ok", "OK", 0x2E7D32},
            {"dialogs_ic_cancel", "Cancel", 0xC62828}, {"dialogs_ic_link", "Link", 0x1565C0}};
        for (Object[] i : row) icon(dir, (String) i[0], (String) i[1], (Integer) i[2], 44, 40, false);
        icon(dir, "ic_help", "Help", 0xE65100, 44, 40, true);
        icon(dir, "editor_ic_tool", "Tool", 0xD84315, 32, 32, false);
        icon(dir, "ic_tutorial", "Tutorial", 0xE53935, 96, 64, false);
        // The options of the flip and orientation dialogs, above their text.
        icon(dir, "editor_ic_flip_h", "Horizontal", 0xAD1457, 64, 40, false);
        icon(dir, "editor_ic_flip_v", "Vertical", 0xAD1457, 64, 40, false);
        icon(dir, "editor_ic_landscape", "Landscape", 0x827717, 64, 40, false);
        icon(dir, "editor_ic_portrait", "Portrait", 0x827717, 44, 64, false);
        // The selection marks on a row's thumbnail: checked and unchecked.
        icon(dir, "screens_ic_check", "Selected", 0x2E7D32, 64, 28, false);
        icon(dir, "screens_ic_unchecked", "Select", 0x757575, 64, 28, false);
    }
}

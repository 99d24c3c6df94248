// Makes the placeholder assets of the older canvas screens (run: java app/OldScreensAssets.java).
// Sprite sheets of the size the code cuts them into, one solid shape per cell with a word on each
// button cell; a silent MP3 for the click; the named fonts are copies of a font the machine has.
import java.awt.*;
import java.awt.image.BufferedImage;
import java.io.*;
import java.nio.file.*;
import javax.imageio.ImageIO;

/**
 * Draws one sprite sheet per word table and writes it as a PNG, then a silent click sound and the
 * font copies; main is the only caller and runs the steps in that order.
 */
public class OldScreensAssets {
    /**
     * Handed out in turn to the filled cells of one sheet, wrapping by modulo: the 12-cell buttons
     * sheet gets all twelve once, buttons2 gets the first six, and a 13th filled cell would reuse
     * the first colour.
     */
    static final Color[] COLORS = {new Color(0xE53935), new Color(0x1E88E5), new Color(0x43A047),
        new Color(0xFB8C00), new Color(0x8E24AA), new Color(0x00ACC1), new Color(0xFDD835),
        new Color(0x6D4C41), new Color(0xD81B60), new Color(0x3949AB), new Color(0x7CB342), new Color(0x546E7A)};

    // words[row][col]; null leaves the cell empty
    static void sheet(String name, int cell, String[][] words, boolean circles) throws IOException {
        // The column count comes from row 0 alone, so every row must be at least that long or the
        // loop throws ArrayIndexOutOfBoundsException; an empty table throws here.
        int rows = words.length, cols = words[0].length;
        // ARGB keeps empty cells and the corners around each shape transparent; buttons at 64 px
        // cells, 2 columns by 6 rows, gives a 128 by 384 image.
        BufferedImage img = new BufferedImage(cols * cell, rows * cell, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        // Counts filled cells only, so a null cell does not use up a colour.
        int k = 0;
        for (int r = 0; r < rows; r++) for (int c = 0; c < cols; c++) {
            if (words[r][c] == null) continue;
            // The margin is a sixteenth of the cell: at 64 px it is 4, leaving a 56 px shape; at
            // 128 px it is 8, leaving 112.
            int x = c * cell, y = r * cell, m = cell / 16;
            g.setColor(COLORS[k++ % COLORS.length]);
            if (circles) g.fillOval(x + m, y + m, cell - 2 * m, cell - 2 * m);
            else g.fillRoundRect(x + m, y + m, cell - 2 * m, cell - 2 * m, cell / 4, cell / 4);
            // The word is centred on the whole cell, not on the smaller shape inside the margin.
            label(g, words[r][c], x, y, cell, cell);
        }
        g.dispose();
        ImageIO.write(img, "png", new File(name));
    }

    /**
     * Starts at a quarter of the box height, at least 8, so 16 for a 64 px cell, then drops one
     * point at a time while the word is wider than 90% of the box; it stops at 6 even if the word
     * still overflows.
     */
    static void label(Graphics2D g, String word, int x, int y, int w, int h) {
        // An empty word draws nothing, which is how bgbutt comes out as a bare bar.
        if (word.isEmpty()) return;
        int size = Math.max(8, h / 4);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, size));
        FontMetrics fm = g.getFontMetrics();
        while (fm.stringWidth(word) > w * 0.9 && size > 6) {
            g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, --size));
            fm = g.getFontMetrics();
        }
        g.setColor(Color.WHITE);
        // The x offset centres the measured width; a baseline at (h + ascent - descent) / 2 puts
        // the middle of the glyphs at the middle of the box.
        g.drawString(word, x + (w - fm.stringWidth(word)) / 2, y + (h + fm.getAscent() - fm.getDescent()) / 2);
    }

    /**
     * Unlike sheet, the shape fills the whole image with no margin, and a rounded bar's corner arc
     * is half its height.
     */
    static void single(String name, int w, int h, Color color, String word, boolean circle) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(color);
        if (circle) g.fillOval(0, 0, w, h); else g.fillRoundRect(0, 0, w, h, h / 2, h / 2);
        label(g, word, 0, 0, w, h);
        g.dispose();
        ImageIO.write(img, "png", new File(name));
    }

    public static void main(String[] a) throws IOException {
        // The default path is relative to the working directory, and the image, audio and fonts
        // folders under it must already exist: nothing here creates them.
        String dir = a.length > 0 ? a[0] : "src/main/assets";
        String[][] buttons = {{"edit", "bubble"}, {"sound", "save"}, {"share", "meme"},
            {"color", "size"}, {"align", "font"}, {"shadow", "blur"}};
        String[][] buttons2 = {{"center", "stroke"}, {"fill", "ok"}, {"text", "delete"}};
        String[][] minis = {{"load", "camera"}};
        // Two passes with the same layout: plain names at 64 px cells and "_big" names at 128 px,
        // so each big file is twice the size of its small one.
        for (String[] v : new String[][] {{".png", "64"}, {"_big.png", "128"}}) {
            int cell = Integer.parseInt(v[1]);
            sheet(dir + "/image/buttons" + v[0], cell, buttons, true);
            sheet(dir + "/image/buttons2" + v[0], cell, buttons2, true);
            sheet(dir + "/image/minis" + v[0], cell, minis, false);
            // Multiplying before dividing keeps the width exact: 64 * 9 / 2 is 288, and 128 gives
            // 576.
            single(dir + "/image/bgbutt" + v[0], cell * 9 / 2, cell, new Color(0x37474F), "", false);
            // The round rotate and menu badges are half a cell square: 32 px, or 64 px in the big
            // pass.
            single(dir + "/image/rotate" + v[0], cell / 2, cell / 2, new Color(0xFF6F00), "R", true);
            single(dir + "/image/menu" + v[0], cell / 2, cell / 2, new Color(0x0277BD), "M", true);
        }
        // Silent MPEG-1 Layer III, 128 kbit/s, 44.1 kHz: 10 frames of 417 bytes, header and zeros.
        try (OutputStream out = new FileOutputStream(dir + "/audio/click.mp3")) {
            // A new array each pass gives every frame the same four header bytes followed by 413
            // zero bytes.
            for (int f = 0; f < 10; f++) {
                byte[] frame = new byte[417];
                frame[0] = (byte) 0xFF; frame[1] = (byte) 0xFB; frame[2] = (byte) 0x90; frame[3] = (byte) 0xC4;
                out.write(frame);
            }
        }
        String fonts = "/usr/share/fonts/truetype/dejavu/";
        String[][] copies = {{"agency_fb.ttf", "DejaVuSansCondensed.ttf"}, {"capsmall.ttf", "DejaVuSerif.ttf"},
            {"comic_neue_sans.ttf", "DejaVuSans.ttf"}, {"digital.ttf", "DejaVuSansMono.ttf"},
            {"english.ttf", "DejaVuSerif-Italic.ttf"}, {"forced_square.ttf", "DejaVuSans-Bold.ttf"},
            {"fancy_card.ttf", "DejaVuSerif-BoldItalic.ttf"}, {"tribal.ttf", "DejaVuSansMono-Bold.ttf"},
            {"we_are_in_love.ttf", "DejaVuSans-Oblique.ttf"}};
        // REPLACE_EXISTING lets a rerun overwrite earlier copies; a source font missing from the
        // machine throws and ends the run, after the images and the sound have already been
        // written.
        for (String[] c : copies)
            Files.copy(Paths.get(fonts + c[1]), Paths.get(dir + "/fonts/" + c[0]), StandardCopyOption.REPLACE_EXISTING);
    }
}

/*
 * Draws a running header and footer on each page of an iText PDF and fills in a shared page number
 * once the document closes. onOpenDocument creates a small template and wraps it as an image.
 * onEndPage draws a header with a title, a link line and a logo, then a footer with "Page n of"
 * followed by that image. onCloseDocument writes the writer's page number into the template, so
 * every footer shows the same final figure. Order matters: the template must exist before the
 * first page ends, and it is filled only after all pages are written.
 */
package com.dalvetix.emicalculator.c;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.dalvetix.emicalculator.R;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.ExceptionConverter;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.ColumnText;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfPageEventHelper;
import com.itextpdf.text.pdf.PdfTemplate;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;

public class PdfFooterHelper extends PdfPageEventHelper {

    /**
     * One template is placed on every page and written only once at close, so all pages show the
     * same value.
     */
    private PdfTemplate pageNumberTemplate;
    /**
     * Wraps the template so it can sit in a table cell; it stays null until onOpenDocument runs.
     */
    private Image totalPagesImage;
    private Context context;

    public PdfFooterHelper(Context context){
        this.context  = context;
    }

    private void drawHeader(PdfWriter writer)
    {
        PdfPTable header = new PdfPTable(2);

        try {

            final Font huge = new Font(Font.FontFamily.HELVETICA,12);
            final Font smaller = new Font(Font.FontFamily.HELVETICA,8);

            // set defaults
            header.setWidths(new int[]{17,10});
            // With the 17:10 ratio above, 527 points give the title column about 332 and the logo
            // column about 195. Locking the width makes iText use this total as given.
            header.setTotalWidth(527);
            header.setLockedWidth(true);
            // The default cell settings reach only cells added from a phrase or an image, here the
            // logo; the title is its own PdfPCell and sets its border itself.
            header.getDefaultCell().setFixedHeight(40);
            header.getDefaultCell().setBorder(Rectangle.BOTTOM);
            header.getDefaultCell().setBorderColor(BaseColor.LIGHT_GRAY);

            PdfPCell title = new PdfPCell();
            title.setPaddingBottom(15);
            title.setBorder(Rectangle.BOTTOM);
            title.setBorderColor(BaseColor.LIGHT_GRAY);
            title.addElement(new Phrase("emUtility",huge));
            title.addElement(new Phrase("https://play.google.com/store/apps/details?id=com.example.emicalculator",smaller));

            // Affects only the logo cell, because the title is added as a ready-made PdfPCell that
            // keeps its own alignment.
            header.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
            header.addCell(title);

            // The cast requires the logo resource to be a bitmap drawable; any other drawable type
            // throws ClassCastException. The bitmap is re-encoded as lossless PNG bytes so that
            // iText can load it.
            Bitmap bmp = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.dalvetix_logo)).getBitmap();

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
            Image image = Image.getInstance(stream.toByteArray());

            header.addCell(image);

            // Rows 0 to -1 means all rows. y 803 is the table's top edge in points from the page
            // bottom, and x 34 plus 527 leaves 34 points on the right of a 595-point-wide page
            // such as A4. It draws straight onto the page, outside the flowing text.
            header.writeSelectedRows(0, -1, 34, 803, writer.getDirectContent());

        } catch (DocumentException de) {
            // Checked exceptions are wrapped in ExceptionConverter, a RuntimeException, because
            // page event methods cannot declare them.
            throw new ExceptionConverter(de);
        } catch (MalformedURLException e) {
            throw new ExceptionConverter(e);
        } catch (IOException e) {
            throw new ExceptionConverter(e);
        }
    }

    @SuppressLint("DefaultLocale")
    private void drawFooter(PdfWriter writer){

        PdfPTable footer = new PdfPTable(3);
        try {
            // set defaults
            footer.setWidths(new int[]{24,3,1});
            // The 24:3:1 ratio above splits 527 points into about 452 for the site text, 56 for
            // "Page n of" and 19 for the total.
            footer.setTotalWidth(527);
            footer.setLockedWidth(true);
            footer.getDefaultCell().setFixedHeight(40);
            footer.getDefaultCell().setBorder(Rectangle.TOP);
            footer.getDefaultCell().setBorderColor(BaseColor.LIGHT_GRAY);

            // add website
            footer.addCell(new Phrase("www.calculator-vendor.example", new Font(Font.FontFamily.HELVETICA,12,Font.BOLD)));

            // add current page count
            footer.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
            // getPageNumber() is the number of the page that ends here.
            footer.addCell(new Phrase(String.format("Page %d of", writer.getPageNumber()), new Font(Font.FontFamily.HELVETICA,8)));

            // add placeholder for total page count
            PdfPCell totalPageCount = new PdfPCell(totalPagesImage);
            // A cell built from an image does not take the default cell settings, so the top
            // border is repeated here to match the row.
            totalPageCount.setBorder(Rectangle.TOP);
            totalPageCount.setBorderColor(BaseColor.LIGHT_GRAY);
            footer.addCell(totalPageCount);
            // write page
            PdfContentByte canvas = writer.getDirectContent();
            // Marking the footer as an artifact tells PDF readers that it is page furniture, not
            // document content.
            canvas.beginMarkedContentSequence(PdfName.ARTIFACT);
            // y 50 is the top edge, so the fixed 40-point row spans from 50 down to 10 points
            // above the page bottom.
            footer.writeSelectedRows(0, -1, 34, 50, canvas);
            canvas.endMarkedContentSequence();
        } catch(DocumentException de) {
            throw new ExceptionConverter(de);
        }
    }

    @Override
    public void onCloseDocument(PdfWriter writer, Document document) {
        // The digit count sets how far right the number is anchored. For example, 12 has 2 digits,
        // giving x 10, and the right-aligned text then ends at x 10 inside the 30 by 16 template,
        // at baseline 6.
        int totalLength = String.valueOf(writer.getPageNumber()).length();
        // Allows 5 points per digit of 8-point text; right alignment makes the number grow
        // leftward from this x.
        int totalWidth = totalLength * 5;
       ColumnText.showTextAligned(pageNumberTemplate, Element.ALIGN_RIGHT,
               new Phrase(String.valueOf(writer.getPageNumber()), new Font(Font.FontFamily.HELVETICA, 8)),
                totalWidth, 6, 0);
    }

    @Override
    public void onEndPage(PdfWriter writer, Document document) {
        // Runs at the end of every page, header first and then footer; both draw on that page's
        // direct content.
        drawHeader(writer);
        drawFooter(writer);
    }

    @Override
    public void onOpenDocument(PdfWriter writer, Document document) {
        pageNumberTemplate = writer.getDirectContent().createTemplate(30,16);
        try {
            totalPagesImage = Image.getInstance(pageNumberTemplate);
            // The artifact role keeps the placeholder image out of the readable content, like the
            // rest of the footer.
            totalPagesImage.setRole(PdfName.ARTIFACT);

        } catch (DocumentException de) {
            throw new ExceptionConverter(de);
        }
    }
}

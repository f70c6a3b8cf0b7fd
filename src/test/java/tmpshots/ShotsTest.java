package tmpshots;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.os.Looper;
import com.dalvetix.emicalculator.R;
import com.dalvetix.emicalculator.StartApp;
import com.dalvetix.emicalculator.activity.*;
import java.util.HashMap;
import java.io.Serializable;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h900dp-hdpi")
public class ShotsTest {
    void shot(Class<? extends Activity> c, String app, String name) throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), c);
        if (app != null) i.putExtra("appName", app);
        Activity a = Robolectric.buildActivity(c, i).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        StartApp.writeScreenshot(a, "/tmp/shots/" + name + ".png");
    }
    @Test public void all() throws Exception {
        new java.io.File("/tmp/shots").mkdirs();
        String[][] s = {
          {"EmiCalculator","Home Loan"},{"EmiCalculator","Compare Loans"},{"EmiCalculator","Car Loan"},
          {"InterestCalculator","Simple Interest"},{"InterestCalculator","Compound Interest"},
          {"ValueForMoney","GST Calculator"},{"ValueForMoney","VAT Calculator"},
          {"EmploymentCalculator","Gratuity Calculator"},{"EmploymentCalculator","EPF Calculator"},{"EmploymentCalculator","HRA Calculator"},
          {"BankingCalculator","RD Calculator"},{"BankingCalculator","FD Calculator"},{"BankingCalculator","PPF Calculator"},
          {"TradingCalculator","SIP Calculator"},{"TradingCalculator","Stock Calculator"},
          {"OtherCalculator","Present Value Calculator"},{"OtherCalculator","Down Payment"},{"OtherCalculator","Lease Calculator"},
          {"InfoActivity",null},{"ContactUs",null}};
        for (String[] x : s) {
            try { shot(Class.forName("com.dalvetix.emicalculator.activity." + x[0]).asSubclass(Activity.class), x[1], x[0] + "_" + (x[1] == null ? "" : x[1].replace(' ', '_'))); }
            catch (Throwable t) { System.out.println("FAIL " + x[0] + " " + x[1] + ": " + t); t.printStackTrace(); }
        }
        HashMap<String, Serializable> d = new HashMap<>();
        d.put("etLoanAmount", 500000d); d.put("etInterest", 9d); d.put("etLoanTenure", 60d);
        d.put("tvLoanEMI", "₹ 10,379"); d.put("TotalPayable", 622751.4d); d.put("TotalInterestPayable", 122751.4d);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), EmiDetails.class);
        i.putExtra("EMI_Details", d);
        Activity a = Robolectric.buildActivity(EmiDetails.class, i).setup().get();
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        StartApp.writeScreenshot(a, "/tmp/shots/EmiDetails.png");
    }
}

/*
 * Lists IP addresses in a RecyclerView, one card per entry, showing the address, the MAC the ARP
 * table holds for it, and a vendor name looked up in the bundled vendor database. The constructor
 * prepares and opens that database once through CALVOFEN_DataBaseHelper. Each bind then sizes the
 * card's views from the screen's pixel size, queries the database by the MAC's first six hex
 * digits, and wires taps to open CALVOFEN_DetailPage for that IP. The adapter keeps the caller's
 * list itself, not a copy, and reads it at bind and click time.
 */
package calvofen.wifi.analyzer;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.stealthcopter.networktools.ARPInfo;

import java.util.ArrayList;

public class CALVOFEN_Ad_List extends RecyclerView.Adapter<CALVOFEN_Ad_List.Holder> {
    /**
     * Context used for inflating rows, reading display metrics, showing toasts and starting the
     * detail activity.
     */
    Context cn;
    /**
     * IP strings in display order; the position passed to onBindViewHolder indexes straight into
     * this list.
     */
    ArrayList<String> alip;
    CALVOFEN_DataBaseHelper db;
    /**
     * Screen size in pixels, set at the start of each bind and read by getWidth and getHeight, so
     * those give 0 until a bind has run.
     */
    int width, height;

    public CALVOFEN_Ad_List(Context cx, ArrayList<String> aip) {
        cn = cx;
        alip = aip;
        db = new CALVOFEN_DataBaseHelper(cx);
        // A failure to copy or open the database is only printed, so later lookups can get a null
        // cursor and show the toast instead of a vendor.
        try {
            db.createDatabase();
            db.openDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the row's views, found once per inflated view; the IP label uses the id setid.
     */
    public class Holder extends RecyclerView.ViewHolder {
        TextView setip, setmac, setvendor;
        LinearLayout laymain, layout_box_bg;
        RelativeLayout layout_arrow;
        ImageView iv_arrow;

        public Holder(@NonNull View itemView) {
            super(itemView);
            setip = itemView.findViewById(R.id.setid);
            setmac = itemView.findViewById(R.id.setmac);
            setvendor = itemView.findViewById(R.id.setvendor);
            laymain = itemView.findViewById(R.id.laymain);
            layout_box_bg = itemView.findViewById(R.id.layout_box_bg);
            layout_arrow = itemView.findViewById(R.id.layout_arrow);
            iv_arrow = itemView.findViewById(R.id.iv_arrow);
        }
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(cn).inflate(R.layout.calvofen_ad_list, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // Read on every bind, so the sizes below always use the current display metrics.
        width = cn.getResources().getDisplayMetrics().widthPixels;
        height = cn.getResources().getDisplayMetrics().heightPixels;
        // Card size is 1032x259 in 1080x1920 units; on a 720x1280 screen that is 720*1032/1080 =
        // 688 by 1280*259/1920 = 172 pixels, with integer division dropping the fraction.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getWidth(1032), getHeight(259));
        params.setMargins(getWidth(25), getHeight(10), getWidth(25), getHeight(15));
        holder.layout_box_bg.setLayoutParams(params);

        // Width 0 with weights 9 and 1 splits the row's spare width 9:1 between the text column
        // and the arrow area.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 9f;
        layoutParams.setMargins(getWidth(80), getHeight(20), 0, 0);
        holder.laymain.setLayoutParams(layoutParams);

        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        params1.weight = 1f;
        params1.setMargins(0, 0, getWidth(55), 0);
        holder.layout_arrow.setLayoutParams(params1);

        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(getWidth(55), getHeight(55));
        relativeLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        holder.iv_arrow.setLayoutParams(relativeLayoutParams);

        holder.setip.setText(alip.get(position));
        // When the ARP table has no entry this is null, and setText shows an empty label.
        String strmac = ARPInfo.getMACFromIPAddress(alip.get(position));
        holder.setmac.setText(strmac);
        // vendor prefix (first three octets) of the MAC address; none when the ARP table has no
        // entry for the IP, and then no row matches
        String realmac = strmac == null ? "" : strmac.replace(":", "").substring(0, 6);

        String vname = "Unknown";
        // The query matches mac exactly, so the key's case must equal the stored form; for example
        // "a4:5e:60:11:22:33" becomes "A45E60".
        Cursor c1 = db.getAlldata(realmac.toUpperCase());
        if (c1 == null) {
            CALVOFEN_MyUtils.Toast(cn, "Database Issue");
        }
        // Only the first matching row is used, and only the first word of the vendor column, which
        // is column 2 of the query: "Apple Inc" becomes "Apple", and a name without spaces stays
        // whole.
        if (c1 != null && c1.moveToFirst()) {
            String v1 = c1.getString(2);
            int index = v1.indexOf(" ");
            vname = index >= 0 ? v1.substring(0, index) : v1;
            Log.e("AAA", "");
        }
        if (c1 != null) {
            c1.close();
        }
        holder.setvendor.setText(vname);
        Log.e("AAA", "");

        // Both the card and the arrow open the detail page with this row's IP in the "ip" extra.
        holder.layout_box_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(cn, CALVOFEN_DetailPage.class);
                intent.putExtra("ip", alip.get(position));
                cn.startActivity(intent);
            }
        });
        holder.iv_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(cn, CALVOFEN_DetailPage.class);
                intent.putExtra("ip", alip.get(position));
                cn.startActivity(intent);
            }
        });
    }

    // scales a size given for a 1080x1920 screen to the actual screen
    public int getWidth(int value) {
        return (width * value) / 1080;
    }

    /**
     * Heights scale the same way: 1280 * 55 / 1920 gives 36 on a 720x1280 screen.
     */
    public int getHeight(int value) {
        return (height * value) / 1920;
    }

    @Override
    public int getItemCount() {
        return alip.size();
    }
}

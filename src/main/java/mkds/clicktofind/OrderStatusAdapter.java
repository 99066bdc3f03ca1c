/*
 * Shows hospital cards with a name, a contact, an ICU label, a ward label and a small image loaded
 * by Picasso, all taken from eight parallel string lists at the same index. The first tap on a
 * card's image colours the ICU and ward labels by their availability values. Later taps open a
 * dialog naming the doctor for that row. Each bind puts the row back at the first step.
 */
package mkds.clicktofind;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class OrderStatusAdapter extends RecyclerView.Adapter<OrderStatusAdapter.MyViewHolder> {


    LinearLayout ins_linearLayout, linearLayout, hospi;

    OrderStatusAdapter current;
    private int mSelectedPosition;
    private RecyclerView iconList;
    private ImageLoader imageLoader;
    OrderStatusAdapter orderStatusAdapter;
    Dialog dialog;
    TextView docname;
    private ArrayList<String> hospitalId;
    private ArrayList<String> hospitalName;
    private ArrayList<String> doctorName;
    private ArrayList<String> departmentId;
    private ArrayList<String> hospitalContact;
    private ArrayList<String> hospitalIcu;
    private ArrayList<String> hospitalWard;
    private ArrayList<String> dept_image;

    Context context;

    /**
     * All eight lists are kept as given, not copied, and must line up by index. hospitalId sets
     * the row count, so each list read at bind or tap time needs at least that many entries.
     */
    public OrderStatusAdapter(Context context, ArrayList<String> hospitalId, ArrayList<String> hospitalName, ArrayList<String> doctorName, ArrayList<String> departmentId, ArrayList<String> hospitalContact, ArrayList<String> hospitalIcu, ArrayList<String> hospitalWard, ArrayList<String> dept_image) {

        this.hospitalId = hospitalId;
        this.hospitalName = hospitalName;
        this.doctorName = doctorName;
        this.departmentId = departmentId;
        this.hospitalContact = hospitalContact;
        this.hospitalIcu = hospitalIcu;
        this.hospitalWard = hospitalWard;
        this.dept_image = dept_image;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.imagelayout, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    /**
     * Every listener below captures this bind's position and holder. A recycled holder is bound
     * again, which clears its label colours and puts back the first-tap listener.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        holder.hospitalName.setText(hospitalName.get(position));
        holder.hospitalContact.setText(hospitalContact.get(position));
        holder.hospitalIcu.setBackgroundColor(Color.TRANSPARENT);
        holder.hospitalWard.setBackgroundColor(Color.TRANSPARENT);
        // Picasso loads the image source at this index and scales it to 40 by 40 pixels into the
        // row's image.
        Picasso.with(context).load(dept_image.get(position)).resize(40, 40).into(holder.image);

        // The first-tap listener replaces any listener left on the image from an earlier bind,
        // since a view holds one click listener.
        holder.image.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                // Matching is exact and case-sensitive, so only "Yes" turns the label green, only
                // "No" turns it red and only "0" turns it yellow.
                if (hospitalIcu.get(position).equals("Yes")) {

                    holder.hospitalIcu.setBackgroundColor(Color.parseColor("#4CAF50"));
                } else if (hospitalIcu.get(position).equals("No")) {
                    holder.hospitalIcu.setBackgroundColor(Color.parseColor("#ff0000"));
                } else if (hospitalIcu.get(position).equals("0")) {
                    holder.hospitalIcu.setBackgroundColor(Color.parseColor("#FFFF00"));
                }

                // The ward label uses the same mapping on its own, so one tap can set two
                // different colours. A value outside the three leaves that label transparent from
                // the bind, because the first-tap listener runs only once per bind.
                if (hospitalWard.get(position).equals("Yes")) {

                    holder.hospitalWard.setBackgroundColor(Color.parseColor("#4CAF50"));
                } else if (hospitalWard.get(position).equals("No")) {
                    holder.hospitalWard.setBackgroundColor(Color.parseColor("#ff0000"));
                } else if (hospitalWard.get(position).equals("0")) {
                    holder.hospitalWard.setBackgroundColor(Color.parseColor("#FFFF00"));
                }
                // After the first tap, further taps show the doctor dialog
                holder.image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // showdocname belongs to the enclosing listener object, so this nested
                        // listener can reach it, and it reads the same captured position.
                        showdocname();
                    }
                });
            }

            private void showdocname() {

                // Each tap builds a new dialog and stores it in the adapter-wide dialog and
                // docname fields, overwriting the earlier ones.
                dialog = new Dialog(context);
                dialog.setContentView(R.layout.docname);
                dialog.setTitle("Doctor Available...");
                docname = (TextView) dialog.findViewById(R.id.docname);
                // The doctor name is read from the list at tap time, so a change to that list made
                // after binding shows up in the dialog.
                docname.setText(doctorName.get(position));
                Button ok = (Button) dialog.findViewById(R.id.ok);


                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();


                    }
                });

                dialog.show();
            }
        });


    }

    @Override
    public int getItemCount() {
        return hospitalId.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView image, image1;


        public TextView hospitalName, hospitalContact, hospitalIcu, hospitalWard;
        CardView cv;

        public MyViewHolder(View view) {
            super(view);

            cv = (CardView) view.findViewById(R.id.cardView);
            hospitalName = (TextView) view.findViewById(R.id.textView_hsname);
            hospitalContact = (TextView) view.findViewById(R.id.textView_hscontact);
            hospitalIcu = (TextView) view.findViewById(R.id.textView_icu);
            hospitalWard = (TextView) view.findViewById(R.id.textView_ward);
            // The view with id imagebaby is both the Picasso target and the tap target for both
            // steps.
            image = (ImageView) view.findViewById(R.id.imagebaby);


        }
    }
}

/*
 * Binds rows of a RecyclerView from eight parallel lists, where index i of each list describes the
 * same hospital entry. Each row shows a name, a contact number and an icon. Tapping the number
 * places a call, but only if CALL_PHONE is already granted. The first tap on the icon colours the
 * ICU and ward labels from their list values, and later taps open a dialog naming the doctor. The
 * row count comes from hospitalId alone, so each other list needs at least that many entries or
 * binding throws.
 */
package mkds.clicktofind;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public  class RecyclerViewCursorAdapter extends RecyclerView.Adapter<RecyclerViewCursorAdapter.MyViewHolder> {
    /**
     * Parallel lists indexed by adapter position.
     */
    private ArrayList<String> hospitalId, hospitalName, doctorName, departmentId, hospitalContact, hospitalIcu, hospitalWard, dept_image;
    Context context;
    /**
     * Shared by all rows and replaced each time a doctor dialog is built; an OK button dismisses
     * whichever dialog this field holds when it is clicked.
     */
    Dialog dialog;
    private int mSelectedPosition = 0;

    /**
     * Shared across rows and reassigned each time a dialog is built.
     */
    TextView docname;

    /**
     * Stores the caller's lists as given. Later changes to them reach the screen only after the
     * caller notifies the adapter.
     */
    public RecyclerViewCursorAdapter(Context mContext,
                                     ArrayList<String> hospitalId,
                                     ArrayList<String> hospitalName,
                                     ArrayList<String> doctorName,
                                     ArrayList<String> departmentId,
                                     ArrayList<String> hospitalContact,
                                     ArrayList<String> hospitalIcu,
                                     ArrayList<String> hospitalWard,
                                     ArrayList<String> dept_image
    ) {
        this.hospitalId = hospitalId;
        this.hospitalName = hospitalName;
        this.doctorName = doctorName;
        this.departmentId = departmentId;
        this.hospitalContact = hospitalContact;
        this.hospitalIcu = hospitalIcu;
        this.hospitalWard = hospitalWard;
        this.dept_image = dept_image;
        this.context = mContext;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView hospitalName,hospitalContact,hospitalIcu,hospitalWard;
        private ImageView image;
        CardView cv;

        public MyViewHolder(View view) {
            super(view);
            cv=(CardView)view.findViewById(R.id.cardView);
            hospitalName = (TextView) view.findViewById(R.id.textView_hsname);
            hospitalContact = (TextView) view.findViewById(R.id.textView_hscontact);
            hospitalIcu = (TextView) view.findViewById(R.id.textView_icu);
            hospitalWard = (TextView) view.findViewById(R.id.textView_ward);
            image = (ImageView) view.findViewById(R.id.imagebaby);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing the parent
        // still lets the layout's size parameters apply.
        View itemView = LayoutInflater.from(context).inflate(R.layout.department_layout, viewGroup, false);
        MyViewHolder myViewHolder= new MyViewHolder(itemView);
        return myViewHolder;
    }

    /**
     * Only tells lint to skip its API-level check. The permission check itself goes through
     * ActivityCompat, which also covers devices below that level.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Throws IndexOutOfBoundsException if this list is shorter than hospitalId.
        holder.hospitalName.setText(hospitalName.get(position));
        holder.hospitalContact.setText(hospitalContact.get(position));
        holder.hospitalContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Read from the TextView at click time; it holds the contact set for this row at
                // bind time.
                String number = holder.hospitalContact.getText().toString();
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:" + number));
                // Without the permission the tap does nothing; no permission request is made here.
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) == PackageManager
                        .PERMISSION_GRANTED) {
                    context.startActivity(callIntent);
                }
            }
        });
        // The icon is scaled to 40 by 40 pixels, and its click listener below drives the two-stage
        // behaviour.
        Picasso.with(context).load(dept_image.get(position)).resize(40, 40).into(holder.image);

        // The first tap colours the ICU and ward labels, green for "Yes", red for "No" and yellow
        // for "0". Binding again clears the colours and installs this listener afresh, so a
        // rebound row starts over with the colouring tap.
        holder.hospitalIcu.setBackgroundColor(Color.TRANSPARENT);
        holder.hospitalWard.setBackgroundColor(Color.TRANSPARENT);
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Matching is exact and case-sensitive, so "yes" or "1" leaves the label
                // transparent. A null entry throws NullPointerException.
                if (hospitalIcu.get(position).equals("Yes")) {
                    holder.hospitalIcu.setBackgroundColor(Color.parseColor("#4CAF50"));
                } else if (hospitalIcu.get(position).equals("No")) {
                    holder.hospitalIcu.setBackgroundColor(Color.parseColor("#ff0000"));
                } else if (hospitalIcu.get(position).equals("0")) {
                    holder.hospitalIcu.setBackgroundColor(Color.parseColor("#FFFF00"));
                }

                // Same three-way mapping as for ICU, applied to the ward label independently. For
                // example, ICU "Yes" with ward "0" gives a green ICU label and a yellow ward
                // label.
                if (hospitalWard.get(position).equals("Yes")) {
                    holder.hospitalWard.setBackgroundColor(Color.parseColor("#4CAF50"));
                } else if (hospitalWard.get(position).equals("No")) {
                    holder.hospitalWard.setBackgroundColor(Color.parseColor("#ff0000"));
                } else if (hospitalWard.get(position).equals("0")) {
                    holder.hospitalWard.setBackgroundColor(Color.parseColor("#FFFF00"));

                }

                // later clicks on the image show the doctor dialog instead
                holder.image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showdocname();
                    }

                    // Builds a new Dialog on every tap instead of reusing one; the title is set on
                    // the dialog's own title bar.
                    private void showdocname() {
                        dialog = new Dialog(context);
                        dialog.setContentView(R.layout.docname);
                        dialog.setTitle("Doctor Available...");
                        docname = (TextView) dialog.findViewById(R.id.docname);
                        // position is the value captured when the row was bound, so the dialog
                        // shows that index of doctorName.
                        docname.setText(doctorName.get(position));
                        Button ok = (Button) dialog.findViewById(R.id.ok);
                        ok.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }
                });
            }
        });
    }

    @Override
    public int getItemCount() {
        // Only hospitalId sets the count.
        return hospitalId.size();
    }
}

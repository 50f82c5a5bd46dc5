/*
 * Shows the home screen, where each of seven tiles opens a different activity. onCreateView sets
 * context to the hosting activity, inflates the layout, finds the tiles by id and gives each a
 * click listener that starts its activity through context. No network access or saved state is
 * involved: the fragment holds only view references and the activity.
 */
package com.tormevex.cbtmidwives.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.tormevex.cbtmidwives.R;
import com.tormevex.cbtmidwives.activity.BookListScreen;
import com.tormevex.cbtmidwives.activity.IntroduceActivity;
import com.tormevex.cbtmidwives.activity.MockExamActivity;
import com.tormevex.cbtmidwives.activity.NurseEducatorActivity;
import com.tormevex.cbtmidwives.activity.PersonCoursesActivity;
import com.tormevex.cbtmidwives.activity.SkillActivity;
import com.tormevex.cbtmidwives.activity.TipsActivity;

/**
 * A simple {@link Fragment} subclass.
 */
public class HomeFragment extends Fragment {

    private LinearLayout llEducator, llSkill, llTips, llQuiz, llPersonCourse, llIntroduce, llBooks;
    /**
     * Set by the one-argument constructor, and to the hosting activity when the view is created,
     * so a fragment the system recreates through the no-argument constructor has it too.
     */
    Activity context;

    public HomeFragment(Activity context) {
        this.context = context;
    }

    /**
     * This constructor leaves context to be set when the view is created.
     */
    public HomeFragment() {
    }


    /**
     * Only defers to the superclass; no arguments are read, so nothing needs to be passed in when
     * creating the fragment.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The listeners below read this field when clicked, not when created, so a click uses
        // whatever activity the field holds at that moment.
        context = getActivity();
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_home, container, false);

        // Each id must exist in fragment_home; a missing one makes findViewById return null, and
        // the setOnClickListener call below then fails with a NullPointerException.
        llEducator = view.findViewById(R.id.llEducator);
        llSkill = view.findViewById(R.id.llSkill);
        llTips = view.findViewById(R.id.llTips);
        llQuiz = view.findViewById(R.id.llQuiz);
        llPersonCourse = view.findViewById(R.id.llPersonCourse);
        llIntroduce = view.findViewById(R.id.llIntroduce);
        llBooks = view.findViewById(R.id.llBooks);

        // Each listener starts its activity with an explicit intent that carries no extras or
        // flags; the seven listeners differ only in the target class.
        llEducator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(new Intent(context, NurseEducatorActivity.class));
            }
        });
        llSkill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(new Intent(context, SkillActivity.class));
            }
        });
        llTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(new Intent(context, TipsActivity.class));
            }
        });
        llQuiz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(new Intent(context, MockExamActivity.class));
            }
        });
        llPersonCourse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(new Intent(context, PersonCoursesActivity.class));
            }
        });
        llIntroduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(new Intent(context, IntroduceActivity.class));
            }
        });
        llBooks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(new Intent(context, BookListScreen.class));
            }
        });

        return view;
    }


}

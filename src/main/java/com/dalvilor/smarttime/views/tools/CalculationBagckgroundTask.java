/*
 * Shows a panel with one row per background calculation and tells listeners when the calculations
 * are done. Each added task gets a number and state 0 in calculationList, a row with an animation,
 * a calculation thread and a polling thread. The calculation writes 1 or -1, and the poller then
 * swaps the animation for a result badge and drops the entry. A watcher started by initMainTask
 * waits until no entries remain or 30 seconds pass, then fires TaskFinishedEvent. UI changes from
 * the worker threads go through UI.access on the UI captured on the request thread.
 */
package com.dalvilor.smarttime.views.tools;

import com.dalvilor.smarttime.ui.components.Badge;
import com.dalvilor.smarttime.ui.components.LoadingIndicator;
import com.dalvilor.smarttime.ui.util.css.lumo.BadgeColor;
import com.dalvilor.smarttime.views.MainLayout;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.ComponentEvent;
import com.vaadin.flow.component.ComponentEventListener;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.dependency.CssImport;
import com.vaadin.flow.component.orderedlayout.HorizontalLayout;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.component.progressbar.ProgressBar;
import com.vaadin.flow.server.Command;
import com.vaadin.flow.server.VaadinSession;
import com.vaadin.flow.shared.Registration;

import java.io.Serializable;
import java.time.Duration;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.springframework.stereotype.Service;

@CssImport(value ="./styles/styles.css" )
@Service
public class CalculationBagckgroundTask extends VerticalLayout {
    
    /**
     * Last task number handed out. Only addCalculationTask raises it, and task numbers are the
     * keys of both maps below.
     */
    Long taskno =0L;

    
    /**
     * Created with fromClient false by the refresh watcher inside UI.access, so listeners run with
     * the session lock held.
     */
    public static class TaskFinishedEvent extends ComponentEvent<CalculationBagckgroundTask> {
    
        public TaskFinishedEvent(CalculationBagckgroundTask source) {
            super(source, false);
        }
    }

    /**
     * State per task number: 0 while running, 1 on success, -1 on error. An entry lives from
     * addCalculationTask until the progress worker has shown the result, so the size counts
     * unfinished rows. Access is guarded by synchronizing on the map itself.
     */
    HashMap<Long, Integer> calculationList = new HashMap<>();
    /**
     * Tasks that currently hold a calculation slot; only the keys matter. reserveSlot fills it and
     * setState empties it, under this map's own lock.
     */
    HashMap<Long, Integer> activeCalculationList = new HashMap<>();

    /**
     * Each submitted job only starts a plain Thread and returns, so pool threads are busy just
     * briefly.
     */
    private ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * The panel stays hidden until the first addCalculationTask call makes it visible.
     */
    public CalculationBagckgroundTask() {
        addClassNames("mb-m", "shadow-xs", "bg-base", "rounded-l", "p-m");
        setWidth("100%");
        setJustifyContentMode(JustifyContentMode.START);
        setAlignItems(Alignment.START);
        setVisible(false);
    }

    /**
     * Clears all rows, then starts the watcher that fires
     * TaskFinishedEvent. The UI is captured here because UI.getCurrent() is only set on the
     * request thread, not on the worker threads.
     */
    public void initMainTask() {
        removeAll();
        UI ui = UI.getCurrent();
        executor.submit(() -> {
            runBackgroundTaskWaitForRefresh(ui);
        });
    }

    /**
     * Adds a row for one calculation and starts its two workers. animationtype 1 shows an
     * indeterminate progress bar and any other value shows a spinner. An empty name leaves out the
     * name badge. It must run on a request thread, because the UI is taken from UI.getCurrent().
     */
    public void addCalculationTask(Long persid, String name, String start, String end ,int animationtype) {

        // The counter is raised before the map entry is made, so the first task
        // is stored under number 1.
        Long taskno = this.taskno;
        this.taskno = this.taskno +1;
        
        setVisible(true);
        UI ui = UI.getCurrent();
        // The state entry exists before either worker is submitted, so the poller's first read
        // finds 0 for this task.
        synchronized (calculationList) {
            calculationList.put(this.taskno, 0);
        }

        HorizontalLayout userLayout = new HorizontalLayout();

        ProgressBar progressBar = new ProgressBar();
        progressBar.setIndeterminate(true);

        LoadingIndicator spinner;
        Component cmp;

        Badge badge = new Badge(name, BadgeColor.NORMAL);
        badge.setWidth("200px");

        if (!name.isEmpty()) {
            userLayout.add(badge);
        }

        switch (animationtype) {
            case 1: 
                userLayout.add(progressBar);
                cmp = progressBar;

                break;
        
            default:
                spinner = new LoadingIndicator();
                userLayout.add(spinner);   
                cmp = spinner;             
                break;
        }

        userLayout.setWidthFull();
        add(userLayout);

        // These are effectively final copies for the lambdas; finaltaskno is the key just stored
        // in calculationList.
        Long finaltaskno = this.taskno;
        Long finalPersid = persid;
        executor.submit(() -> {
            runBackgroundTaskProgressBar(userLayout, cmp, ui, finalPersid, finaltaskno);
        });

        String finalStart = start;
        String finalEnd = end;
        executor.submit(() -> {
            runBackgroundTaskCaclulation(ui, finalStart, finalEnd, finalPersid, finaltaskno);
        });

    }

    /**
     * Number of rows not yet finished; the refresh watcher stops when it reaches 0.
     */
    public int getNoTasks() {
        synchronized (calculationList) {
            return calculationList.size();
        }
    }

    /**
     * Returns null once the progress worker has removed the entry.
     */
    private Integer getState(Long taskno) {
        synchronized (calculationList) {
            return calculationList.get(taskno);
        }
    }

    /**
     * Records the final state and frees the calculation slot in one step, so a waiting task can
     * take the slot on its next one-second retry.
     */
    private void setState(Long taskno, Integer state) {
        synchronized (calculationList) {
            calculationList.put(taskno, state);
        }
        synchronized (activeCalculationList) {
            activeCalculationList.remove(taskno);
        }
    }

    /**
     * Admits a task while at most three others hold a slot. Sizes 0 to 3 pass, so up to four
     * calculations run at once. It returns false without waiting, and the caller retries.
     */
    private boolean reserveSlot(Long taskno) {
        synchronized (activeCalculationList) {
            if (activeCalculationList.size() > 3) {
                return false;
            }
            activeCalculationList.put(taskno, 0);
            return true;
        }
    }


    /**
     * Polls the task state every 100 ms until it leaves 0. Then, in one UI.access, it swaps the
     * animation for an error badge (-1) or a success badge (any other value) and removes the
     * entry. If the UI is detached, nothing changes and the entry stays in calculationList.
     */
    private void  runBackgroundTaskProgressBar(HorizontalLayout userLayout, Component cmp, UI ui, Long persid, Long taskno) {
 
    new Thread(() ->
    {
        try {
            try {
                // An interrupt ends the wait early, and the code below then runs with whatever
                // state is stored.
                while (getState(taskno) == 0) {
                     Thread.sleep(100);
                }
             } catch (InterruptedException e) {}
                         
                ui.access((Command & Serializable) () ->{
                    if (ui.isAttached()){

                    // Badge texts come from the MainLayout kept as a session attribute.
                    // VaadinSession.getCurrent() is available here because UI.access runs with the
                    // session locked.
                    MainLayout mainWndLayout =  (MainLayout)VaadinSession.getCurrent().getAttribute(MainLayout.class);

                    switch (getState(taskno)) {
                        case -1:

                            userLayout.add(new Badge(mainWndLayout.getStaticID("ID000660"), BadgeColor.ERROR_PRIMARY));
                            break;
                        default:
                            userLayout.add(new Badge(mainWndLayout.getStaticID("IDB0018"), BadgeColor.SUCCESS_PRIMARY));
                            break;
                    }  

                    userLayout.remove(cmp);

                    // Removing the entry lowers getNoTasks, which the refresh watcher waits on.
                    // Its calculation slot was already freed when the state was written.
                    synchronized (calculationList) {
                        calculationList.remove(taskno);
                    }
                }
                  
            });

        } catch (Exception e1) {}

    }).start();
   
    }

    /**
     * Waits for a slot, runs the calculation and writes 1 or -1 with setState, which also frees
     * the slot.
     */
    private void  runBackgroundTaskCaclulation(UI ui, String start, String end, Long persid, Long taskno) {
  
            new Thread(() ->
            {
                try{

                // Retries once per second until fewer than four calculations hold slots.
                while (!reserveSlot(taskno)) {
                        try {
                         Thread.sleep(1000);
                        } catch (InterruptedException e) {}
                }

                Calculation calc = new Calculation();
                CompletableFuture <String> retval =  calc.startCalculation(start, end, persid);

                Integer result;
                // resultNow does not wait. It returns the value of an already completed future and
                // throws IllegalStateException otherwise, which the outer catch turns into state
                // -1.
                retval = retval.exceptionally(ex -> "<ERROR>");
                // An "<ERROR>" result or a failed start maps to state -1 and sets the calculation
                // flag for this person and period. Any other result maps to 1.
                if (retval.resultNow().equals("<ERROR>")) {
                    result= -1;

                    // The flag is written through the database service of the session's
                    // MainLayout, inside UI.access so that the session attribute can be read.
                    ui.access((Command & Serializable) () -> {
                    MainLayout mainWndLayout =  (MainLayout)VaadinSession.getCurrent().getAttribute(MainLayout.class);                    
                    mainWndLayout.getDBService().setCalculationFlag(persid, start, end);
                    });

                    } else {
                        result = 1;
                    }
  

                // The state is written under the map lock; the progress worker picks it up on its
                // next poll.
                setState(taskno, result);

             } catch (Exception e) {
                 // Any exception here records -1 and frees the slot without setting the
                 // calculation flag.
                 setState(taskno, -1);
             }

            }).start();

    }

    /**
     * Runs on its own thread after initMainTask. An interrupt or any other exception ends it
     * without firing the event.
     */
    private void  runBackgroundTaskWaitForRefresh(UI ui){

        new Thread(() ->
        {
            try{
            LocalDateTime startDateTime = LocalDateTime.now();
            LocalDateTime endDateTime = LocalDateTime.now();
            Duration duration = Duration.between(startDateTime, endDateTime);

            // Checks every 300 ms and stops when no task is left or when 30 seconds have passed,
            // whichever comes first. The first check waits one interval, so the caller's tasks are
            // added before it.
            Thread.sleep(300);
            // If rows never finish, for example because the UI detached before the poller removed
            // them, the loop still ends after 30 seconds.
            while (((duration.getSeconds()<30)&(getNoTasks() >0)) ){
                endDateTime = LocalDateTime.now();
                duration = Duration.between(startDateTime, endDateTime);
                Thread.sleep(300);
            }

            ui.access((Command & Serializable) () -> {
                if (ui.isAttached()){
                    // The event is fired only while the UI is attached.
                    fireEvent(new TaskFinishedEvent(this));
                }
            });

         } catch (Exception e) {}

        }).start();
    }

        /**
         * The listener is called once per initMainTask run, when the watcher finishes; the
         * returned Registration removes it.
         */
        public Registration addTaskFinishedListener(
        ComponentEventListener<TaskFinishedEvent> listener) {
        return addListener(TaskFinishedEvent.class, listener);
        }


}
